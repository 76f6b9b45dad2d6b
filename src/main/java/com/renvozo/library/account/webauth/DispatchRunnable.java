/*
 * Packs a kind and two untyped arguments into a Runnable to run later. Kind 0 forwards to the
 * token broadcast handler. Any other kind lays out a text view on a payment screen: it picks
 * gravity from the text, makes the height wrap content and sets the top margin of the activity's
 * disclaimer view.
 */
package com.renvozo.library.account.webauth;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import dimen.DimenConverter;

import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity;

import kotlin.text.StringsKt;

/**
 * For kind 0, first is a String and second an Intent for the broadcast handler. For any other
 * kind, first is a TextView and second an TalnenixPaymentActivity; the wrong types throw
 * ClassCastException.
 */
public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final Object first;

    public final Object second;

    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AccountSdkTokenBroadcastReceiver.handleBroadcastData((String)
                        this.first, (Intent) this.second);
                return;
            default:
                TextView tv = (TextView) first;
                TalnenixPaymentActivity activity = (TalnenixPaymentActivity) second;

                // 单行可见文本贴底，否则贴顶
                CharSequence text = tv.getText();
                // Center-bottom is used only for non-null, non-blank, visible text on at most one
                // line. "OK" on one visible line goes to the bottom, while two lines or a hidden
                // view go to the top. Before layout TextView reports 0 lines, which counts as one
                // line here.
                boolean shouldCenter = text != null
                        && !StringsKt.isBlank(text)
                        && tv.getVisibility() == View.VISIBLE
                        && tv.getLineCount() <= 1;
                int targetGravity = shouldCenter ? (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)
                        : (Gravity.CENTER_HORIZONTAL | Gravity.TOP);

                // Each setter runs only when the value differs, so running this again on an
                // already adjusted view changes nothing.
                if (tv.getGravity() != targetGravity) tv.setGravity(targetGravity);
                if (tv.getTextAlignment() != View.TEXT_ALIGNMENT_CENTER) tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                ConstraintLayout.LayoutParams cl = (lp instanceof ConstraintLayout.LayoutParams) ? (ConstraintLayout.LayoutParams) lp : null;
                // Only ConstraintLayout params are adjusted, and any other params are left as they
                // are. setLayoutParams is needed so the changed height is applied.
                if (cl != null && cl.height != ConstraintLayout.LayoutParams.WRAP_CONTENT) {
                    cl.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                    tv.setLayoutParams(cl);
                }

                // The 12 dp margin is converted to pixels through DimenConverter before it is
                // compared with topMargin.
                int margin12 = DimenConverter.dpToPx(12);
                View disclaimer = activity.disclaimerView;
                // A null disclaimer view, or one without ConstraintLayout params, is skipped.
                if (disclaimer != null) {
                    ViewGroup.LayoutParams dlp = disclaimer.getLayoutParams();
                    ConstraintLayout.LayoutParams dcl = dlp instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) dlp : null;
                    if (dcl != null && dcl.topMargin != margin12) {
                        dcl.topMargin = margin12;
                        disclaimer.setLayoutParams(dcl);
                    }
                }
                return;
        }
    }
}
