/*
 * Routes one click according to the type fixed at construction: type 0 passes the view to the SMS
 * login screen, and every other type answers an alert dialog with false and then closes it.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.webview.protocol.DialogProtocol;

// Shared click listener; the type picks which view's click is handled.
public final class SmsLoginDialogClickListener implements View.OnClickListener {
    public final int type;
    public final Fragment target;

    public SmsLoginDialogClickListener(Fragment fragment, int i) {
        this.type = i;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SmsLoginFragment.onActionClick((SmsLoginFragment) this.target, view);
                return;
            default:
                {
                    DialogProtocol.AlertDialogFragment dialog = (DialogProtocol.AlertDialogFragment) this.target;
                    DialogProtocol.DialogData dialogData = dialog.dialogData;
                    // A response is sent only when both the dialog data and the protocol are
                    // present; otherwise the dialog just closes.
                    if (dialogData != null) {
                        DialogProtocol protocol = dialog.protocol;
                        if (protocol != null) {
                            protocol.respond(dialogData, false);
                        }
                    }
                    // Cleared before dismissAllowingStateLoss, so the flag is already false while
                    // the dismissal runs.
                    dialog.notifyOnDismiss = false;
                    dialog.dismissAllowingStateLoss();
                    return;
                }
        }
    }
}
