/*
 * Android graphics helpers for an overscroll effect: a named RenderNode, the DST_IN blend mode
 * ordinal, and the first pointer's raw X.
 */
package androidx.compose.foundation;

import android.graphics.BlendMode;
import android.graphics.RenderNode;
import android.view.MotionEvent;

public final class EdgeEffectHelper {
  public static RenderNode createOverscrollRenderNode() {
    return new RenderNode("AndroidEdgeEffectOverscrollEffect");
  }

  public static int dstInBlendModeOrdinal() {
    return BlendMode.DST_IN.ordinal();
  }

  public static float getRawXFromEvent(MotionEvent event) {
    // Pointer index 0 is the first pointer; getRawX(int) and RenderNode both need API 29 or newer.
    return event.getRawX(0);
  }
}
