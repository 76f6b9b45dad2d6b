/*
 * Maps kind to a static handler, casting the stored target to match. Kind 0 opens help on the
 * platform login activity, kind 1 closes the ad SMS login fragment, and other kinds cancel on the
 * forgot password fragment.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment;
import com.renvozo.library.account.fragment.ForgetPasswordFragment;

public final class LoginPlatformClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LoginPlatformClickListener(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkPlatformLoginActivity.showHelpCenter(
                    (AccountSdkPlatformLoginActivity) target, view);
                break;
            case 1:
                AdSmsLoginFragment.onCloseClick((AdSmsLoginFragment) target, view);
                break;
            // Every kind other than 0 and 1 arrives here, so the target must be a
            // ForgetPasswordFragment or the cast throws.
            default:
                ForgetPasswordFragment.handleCancelClick((ForgetPasswordFragment) target, view);
        }
    }
}
