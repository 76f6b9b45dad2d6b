/*
 * Static wrappers for a text cursor lookup, for clipping a render node to its outline, and for
 * setting mandatory system gesture insets on an insets builder.
 */
package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.graphics.RenderNode;
import android.text.TextPaint;
import android.view.WindowInsets;

public final class CursorBeforeClipOutlineApi29 {
    public static int cursorBefore(TextPaint textPaint, CharSequence charSequence, int contextEnd, int offset) {
        // The context runs from 0 to contextEnd, left to right. Option 2 is Paint.CURSOR_BEFORE,
        // so the result is the cursor position just before offset.
        return textPaint.getTextRunCursor(charSequence, 0, contextEnd, false, offset, 2);
    }

    public static void setClipToOutline(RenderNode RenderNode, boolean clip) {
        RenderNode.setClipToOutline(clip);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }
}
