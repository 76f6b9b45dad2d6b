/*
 * A text view that, right after layout, shrinks its text size and caps its line count once if the
 * text wraps past a set number of lines.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import dimen.DimenConverter;

public class AutoSizeTextView extends AppCompatTextView {

    /**
     * One-shot flag: after the first adjustment it stays false, so later text changes are not
     * checked again.
     */
    private boolean autoSized = true;
    private int textSize = 20;
    private int maxLine = 1;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only lowers the size, to at most textSize dp. For example, 24 dp text that wraps to two
     * lines under the defaults becomes 20 dp and is limited to one line.
     */
    private void autoSize() {
        if (getLineCount() > maxLine && autoSized) {
            autoSized = false;
            final float dp = DimenConverter.pxToDp(getTextSize());
            if (dp > textSize) {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
            // Posted so that the line limit, which requests a new layout, is applied after the
            // current onLayout returns.
            post(() -> setMaxLines(maxLine));
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        autoSize();
    }

    public void setAutoTextSize(int textSize, int maxLine) {
        this.textSize = textSize;
        this.maxLine = maxLine;
    }
}
