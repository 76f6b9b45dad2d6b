/*
 * Dispatches a click using two stored objects. For kind 0 they are the login activity and the
 * MobileOperator passed to its login handler. For other kinds they are a dialog builder and a
 * WeakMaskDialog, and the click acts as the dialog's positive button.
 */
package com.renvozo.library.account.activity.login;

import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.mtsubxml.widget.DialogBuilder;
import com.renvozo.library.mtsubxml.widget.WeakMaskDialog;

public final class LoginDialogClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object extra;

    public LoginDialogClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                AccountSdkLoginActivity.onLoginClick((AccountSdkLoginActivity) this.target, (MobileOperator) this.extra, view);
                break;
            default:
                DialogBuilder.DialogBuilderImpl builder = (DialogBuilder.DialogBuilderImpl) this.target;
                DialogBuilder dialog = (WeakMaskDialog) this.extra;
                DialogInterface.OnClickListener listener = builder.positiveClickListener;
                if (listener != null) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, so the builder's listener sees the
                    // same button id a positive button press reports.
                    listener.onClick(dialog, -1);
                }
                // The dialog is dismissed whether or not a positive listener was set.
                dialog.dismiss();
        }
    }

}
