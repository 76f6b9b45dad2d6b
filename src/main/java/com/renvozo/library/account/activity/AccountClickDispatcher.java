/*
 * Lets one View.OnClickListener class stand in for several screens' click handlers: the
 * constructor stores a target and an int type, and onClick switches on the type to call the
 * matching static handler with the target cast to that class. Type and target must agree, or the
 * cast throws ClassCastException; 0 is the phone input back handler, 1 the cloud disk SMS code
 * handler, 2 the e-mail registration back handler.
 */
package com.renvozo.library.account.activity;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginSMSActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.util.AppMarketUtil;
import com.renvozo.webview.protocol.UpdateApp;

public final class AccountClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public AccountClickDispatcher(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0:
                AccountSdkInputPhoneActivity.onBackClick((AccountSdkInputPhoneActivity) target, v);
                break;
            case 1:
                AccountCloudDiskLoginSMSActivity.onGetSmsClick((AccountCloudDiskLoginSMSActivity) target, v);
                break;
            case 2:
                AccountSdkRegisterEmailActivity.onBackClick((AccountSdkRegisterEmailActivity) target, v);
                break;
            default:
                // Any other type treats the target as the update confirm dialog: it passes the
                // application context and this app's package name to AppMarketUtil.openAppMarket,
                // then dismisses the dialog while allowing state loss.
                final UpdateApp.UpdateConfirmDialog dialog = (UpdateApp.UpdateConfirmDialog) target;
                final Context context = v.getContext();
                String packageName = v.getContext().getPackageName();
                AppMarketUtil.openAppMarket(context.getApplicationContext(), packageName);
                dialog.dismissAllowingStateLoss();
        }
    }
}
