/*
 * Static Compose modifier helpers. One draws a colored background on a modifier, clipped to a
 * rounded-corner shape built from a float dp radius. The other records a Dp inspector property and
 * returns the inspector's property sequence.
 */
package androidx.compose.foundation;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import androidx.compose.ui.unit.Dp;

public final class BackgroundModifierHelper {

  public static Modifier backgroundWithRoundedCorners(
      float topStart, Modifier modifier, long color) {
    // The raw float is wrapped as a Dp before the shape is built, so a caller passing 8f gets an
    // 8.dp radius, not 8 pixels.
    return BackgroundKt.background_bw27NRU(
        modifier, color, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(topStart)));
  }

  /** Stores {@code value} as a Dp under {@code name}, then returns the properties of {@code info}. */
  public static ValueElementSequence addDpInspectorProperty(
      float value, ValueElementSequence sequence, String name, InspectorInfo info) {
    sequence.set(name, Dp.box_impl(value));
    return info.getProperties();
  }
}
