/*
 * Sends a view click to one of two static activity handlers, chosen by the kind fixed at
 * construction. The stored activity is cast to the type that handler expects.
 */
package com.renvozo.library.account.activity.help;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;

public final class HelpActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseAccountSdkActivity activity;

    public HelpActivityClickListener(BaseAccountSdkActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind){
            case 0:
                AccountSdkHelpCenterActivity.onBackClick((AccountSdkHelpCenterActivity)activity, view);
                break;
            // Every kind other than 0 lands here, so the activity must then be an
            // AccountSdkLoginPhoneActivity or the cast throws ClassCastException.
            default:
                AccountSdkLoginPhoneActivity.onHelpClick((AccountSdkLoginPhoneActivity)activity, view);

        }
    }
}
