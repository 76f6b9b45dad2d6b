/*
 * Routes one click according to the type fixed at construction: types 0 and 1 pass the view to the
 * platform fragment's or the captcha dialog's static handler, and every other type closes the
 * share dialog.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.fragment.AccountCaptchaDialogFragment;
import com.renvozo.webview.share.WebViewShareDialogFragment;

// Shared click listener; the type picks which view's click is handled.
public final class PlatformCaptchaShareClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment target;

    public PlatformCaptchaShareClickListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                AccountPlatformExpandableFragment.onViewClick((AccountPlatformExpandableFragment) target, view);
                return;
            case 1:
                AccountCaptchaDialogFragment.onViewClick((AccountCaptchaDialogFragment) target, view);
                return;
            default:
                ((WebViewShareDialogFragment) target).dismissAllowingStateLoss();
                return;
        }
    }
}
