/*
 * Sizes a RenderNode to width by height at the origin, and returns the LUMINOSITY blend mode
 * ordinal.
 */
package androidx.compose.foundation;

import android.graphics.BlendMode;
import android.graphics.RenderNode;

public final class RenderNodeHelper {

  public static void setRenderNodeSize(RenderNode node, int width, int height) {
    // setPosition takes left, top, right, bottom, so right equals width and bottom equals height.
    node.setPosition(0, 0, width, height);
  }

  public static int luminosityBlendModeOrdinal() {
    return BlendMode.LUMINOSITY.ordinal();
  }
}
