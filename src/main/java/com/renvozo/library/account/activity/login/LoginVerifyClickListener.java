/*
 * Dispatches a click with a target and an extra. Kind 0 passes the login activity and its
 * MobileOperator to the help handler. Any other kind passes a verify dialog builder and its dialog
 * to cancelVerify.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog;

public final class LoginVerifyClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public LoginVerifyClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkLoginActivity.onHelpClick(
                    (AccountSdkLoginActivity) target, (MobileOperator) extra, view);
                break;
            // Every kind but 0 lands here, so target and extra must be the builder and the dialog,
            // or a cast throws ClassCastException.
            default:
                AccountSdkLoginVerifyDialog.Builder.cancelVerify((AccountSdkLoginVerifyDialog.Builder) target, (AccountSdkLoginVerifyDialog) extra, view);
        }
    }
}
