/*
 * Routes a click by kind to a target held as a View.OnCreateContextMenuListener. Kind 1 closes the
 * quick bind dialog fragment, kind 0 calls the email login's forgot password handler, and any
 * other kind dismisses a RightsInfoDialog.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment;
import com.renvozo.library.mtsubxml.widget.RightsInfoDialog;

public final class LoginQuickBindClickListener implements View.OnClickListener {
    public final int kind;
    public final View.OnCreateContextMenuListener target;

    public LoginQuickBindClickListener(View.OnCreateContextMenuListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                QuickBindDialogFragment.onCloseClick((QuickBindDialogFragment) target, view);
                break;
            case 0:
                AccountSdkLoginEmailActivity.onForgetPasswordClick(
                    (AccountSdkLoginEmailActivity) target, view);
                break;
            // Any kind besides 0 and 1 ends here, so the target must then be a RightsInfoDialog or
            // the cast throws.
            default:
                ((RightsInfoDialog)target).dismiss();
        }
    }
}
