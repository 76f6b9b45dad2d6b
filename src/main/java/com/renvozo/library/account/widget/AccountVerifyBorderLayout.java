/*
 * A LinearLayout with a verify-border background whose measured height is forced to exactly 46 dp,
 * while the width spec passes through unchanged.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvozo.library.account.R;

import app.AppContextHolder;
import dimen.DimenConverter;

public class AccountVerifyBorderLayout extends LinearLayout {

    /**
     * Pixel height shared by all instances and computed from the application context when first
     * needed; 0 means not yet computed, which is why both the constructor and onMeasure check it.
     */
    private static int size = 0;

    public AccountVerifyBorderLayout(Context context) {
        this(context, null);
    }

    public AccountVerifyBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (size == 0) {
            size = DimenConverter.dpToPx(AppContextHolder.context, 46);
        }
        setBackgroundResource(R.drawable.accountsdk_verify_border);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (size == 0) {
            size = DimenConverter.dpToPx(AppContextHolder.context, 46);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
