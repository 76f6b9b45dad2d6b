/*
 * Adds one visible line's bounds, in left, top, right, bottom order, to a CursorAnchorInfo
 * builder.
 */
package androidx.compose.foundation.text.input.internal;

import android.view.inputmethod.CursorAnchorInfo;

public final class CursorAnchorInfoBuilderApi34 {
    public static void b(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom) {
        builder.addVisibleLineBounds(left, top, right, bottom);
    }
}
