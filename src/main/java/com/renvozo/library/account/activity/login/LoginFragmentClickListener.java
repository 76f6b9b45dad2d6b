/*
 * Forwards a click to one of three static handlers by kind. Kind 0 is QR code login, kind 1 is SMS
 * login help, and any other kind closes the ad quick login fragment.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;

public final class LoginFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LoginFragmentClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountQrCodeAuthLoginActivity.onLoginClick((AccountQrCodeAuthLoginActivity)target, view);
                break;
            case 1:
                AccountSdkLoginSmsActivity.handleHelpClick((AccountSdkLoginSmsActivity) target, view);
                break;
            // Default catches every other kind, so the target must then be an AdQuickLoginFragment
            // or the cast throws.
            default:
                AdQuickLoginFragment.handleCloseClick((AdQuickLoginFragment) target, view);
        }
    }
}
