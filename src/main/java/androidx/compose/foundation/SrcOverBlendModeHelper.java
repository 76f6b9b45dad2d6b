/*
 * Returns Android's BlendMode.SRC_OVER as its ordinal int.
 */
package androidx.compose.foundation;

import android.graphics.BlendMode;

public final class SrcOverBlendModeHelper {
  public static int srcOverBlendModeOrdinal() {
    return BlendMode.SRC_OVER.ordinal();
  }
}
