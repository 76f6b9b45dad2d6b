package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.mtsubxml.widget.MDBalanceDialog;

/**
 * Kind 0 is SSO back, 1 is phone login on AdQuickLoginFragment, and 2 is back on
 * AccountSdkVerifyEmailActivity. Anything else dismisses a MDBalanceDialog, and a target of the
 * wrong type throws ClassCastException.
 */
public final class LoginSsoClickListener implements View.OnClickListener {
    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public LoginSsoClickListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkLoginSsoActivity.onBackClickAction((AccountSdkLoginSsoActivity) target, view);
                break;
            case 1:
                AdQuickLoginFragment.handlePhoneLoginClick(
                    (AdQuickLoginFragment) target, view);
                break;
            case 2:
                AccountSdkVerifyEmailActivity.onBackClick((AccountSdkVerifyEmailActivity) target, view);
                break;
            default:
                ((MDBalanceDialog)target).dismiss();
        }
    }
}
