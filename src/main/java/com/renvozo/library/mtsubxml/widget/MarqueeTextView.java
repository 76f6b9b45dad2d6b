package com.renvozo.library.mtsubxml.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Claims focus while the text is wider than the view, so the marquee keeps running.
    @Override
    public final boolean isFocused() {
        // Before layout the text width is unknown, so the view counts as focused.
        if (getLayout() == null) {
            return true;
        }
        // Only the first line's width is measured.
        float textWidth = getLayout().getLineWidth(0);
        int tvWidth = (getWidth() - getPaddingLeft()) - getPaddingRight();
        if (textWidth > tvWidth) {
            return true;
        }
        return super.isFocused();
    }
}
