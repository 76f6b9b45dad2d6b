/*
 * An edit text that clamps selection indexes into the text bounds, pastes as plain text, and
 * treats a failing touch handler as an unconsumed event.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BaseAccountSdkEditText extends AppCompatEditText {
    public BaseAccountSdkEditText(Context context) {
        super(context);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountSdkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null text counts as length 0, so every selection then clamps to 0.
     */
    private int getTextLength() {
        final CharSequence text = this.getText();
        return null == text ? 0 : text.length();
    }

    /**
     * Out-of-range indexes are clamped instead of reaching super: with a text length of 5,
     * setSelection(8) selects 5 and setSelection(-2) selects 0.
     */
    @Override
    public void setSelection(int index) {
        final int length = getTextLength();
        if (index > length) {
            index = length;
        } else if (index < 0) {
            index = 0;
        }
        super.setSelection(index);
    }

    @Override
    public void setSelection(int start, int stop) {
        final int length = getTextLength();
        if (start > length) {
            start = length;
        } else if (start < 0) {
            start = 0;
        }
        if (stop > length) {
            stop = length;
        } else if (stop < 0) {
            stop = 0;
        }
        super.setSelection(start, stop);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Redirecting paste to pasteAsPlainText drops any styling carried by the clipboard
        // content.
        if (android.R.id.paste == id) {
            id = android.R.id.pasteAsPlainText;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume;
        // Any Throwable from the framework handler is swallowed and reported as not consumed.
        try {
            isConsume = super.onTouchEvent(event);
        } catch (Throwable e) {
            isConsume = false;
        }
        return isConsume;
    }

}
