package androidx.compose.ui.graphics;

import android.graphics.Insets;
import android.text.TextPaint;
import android.view.WindowInsets;

public final class CursorAfterColorFilterApi29 {
    public static int cursorAfter(TextPaint textPaint, CharSequence charSequence, int contextEnd, int offset) {
        // This matches the lookup in CursorBeforeClipOutlineApi29, but option 0 is
        // Paint.CURSOR_AFTER. The context starts at 0 and runs left to right.
        return textPaint.getTextRunCursor(charSequence, 0, contextEnd, false, offset, 0);
    }

    public static android.graphics.BlendModeColorFilter newBlendModeColorFilter(int color, android.graphics.BlendMode blendMode) {
        // The color is a packed ARGB int. This class needs API 29.
        return new android.graphics.BlendModeColorFilter(color, blendMode);
    }

    public static void setTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }
}
