/*
 * Returns Android's BlendMode.SRC_ATOP as its ordinal int.
 */
package androidx.compose.foundation;

import android.graphics.BlendMode;

public final class SrcAtopBlendModeHelper {
  public static int srcAtopBlendModeOrdinal() {
    return BlendMode.SRC_ATOP.ordinal();
  }
}
