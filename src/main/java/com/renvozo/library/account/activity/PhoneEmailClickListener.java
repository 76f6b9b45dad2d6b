/*
 * Maps one click listener class to three handlers by type: 0 submits the phone input screen, 1
 * calls the e-mail registration screen's help handler, and any other type dismisses the update
 * confirm dialog while allowing state loss. The target must be of the class that matches the type,
 * or the cast throws.
 */
package com.renvozo.library.account.activity;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.webview.protocol.UpdateApp;

public final class PhoneEmailClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public PhoneEmailClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                AccountSdkInputPhoneActivity.onSubmitClick((AccountSdkInputPhoneActivity) target, v);
                break;
            case 1:
                ((AccountSdkRegisterEmailActivity) target).onHelpClick(v);
                break;
            default:
                ((UpdateApp.UpdateConfirmDialog) target).dismissAllowingStateLoss();

        }
    }
}
