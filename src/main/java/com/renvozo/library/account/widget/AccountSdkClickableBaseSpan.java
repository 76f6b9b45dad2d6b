/*
 * Clickable text span that paints in a fixed colour, optionally underlined, with no shadow or
 * background, and forwards clicks to its listener with itself as the second argument. Clicks are
 * throttled through one static timestamp that all instances share.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

public class AccountSdkClickableBaseSpan extends ClickableSpan {

    private static final long INTERVAL = 800;
    private static long clickTime;
    private final int mColor;
    private final boolean underLine;
    private final OnClickListener<AccountSdkClickableBaseSpan> mListener;

    public interface OnClickListener<T extends AccountSdkClickableBaseSpan> {
        void onClick(View widget, T span);
    }

    public static abstract class WeakActivityClickListener<T extends AccountSdkClickableBaseSpan> implements OnClickListener<T> {
        /**
         * Holds the activity weakly so the listener does not keep it alive; getActivity returns
         * null once the activity has been collected.
         */
        private final WeakReference<Activity> mWeakReference;

        public WeakActivityClickListener(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        public Activity getActivity() {
            return mWeakReference.get();
        }
    }

    public AccountSdkClickableBaseSpan(int color, OnClickListener<AccountSdkClickableBaseSpan> listener) {
        this(color, false, listener);
    }

    public AccountSdkClickableBaseSpan(int color, boolean underLine, OnClickListener<AccountSdkClickableBaseSpan> listener) {
        mColor = color;
        this.underLine = underLine;
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // clickTime is static, so the 800 ms window covers every span: after a click accepted at
        // 1000 ms, one at 1500 is dropped and one at 1900 passes, since dropped clicks leave the
        // timestamp unchanged.
        if (System.currentTimeMillis() - clickTime < INTERVAL) {
            return;
        }
        clickTime = System.currentTimeMillis();
        if (mListener != null) {
            mListener.onClick(widget, this);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mColor);
        ds.clearShadowLayer();
        ds.setUnderlineText(underLine);
        // A transparent background means no highlight colour is drawn behind the span text.
        ds.bgColor = Color.TRANSPARENT;
    }
}
