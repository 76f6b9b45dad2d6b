/*
 * Dispatches a click with a target and a serializable extra. Kind 0 sends the login activity and
 * its MobileOperator to the back handler. Any other kind sends an OnItemClickListener and a user
 * history bean to the switch account clear handler.
 */
package com.renvozo.library.account.activity.login;

import android.view.View;

import com.renvozo.library.account.activity.viewmodel.OnItemClickListener;
import com.renvozo.library.account.activity.viewmodel.SwitchAccountViewHolder;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.MobileOperator;

import java.io.Serializable;

public final class LoginOperatorClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    /**
     * Holds whichever value the chosen handler needs, and each case casts it to that handler's
     * type.
     */
    public final Serializable extra;

    public LoginOperatorClickListener(Object target, Serializable extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // The default label comes first in the switch but still matches only kinds other than
            // 0.
            default:
                SwitchAccountViewHolder.handleClearClick((OnItemClickListener) target, (AccountSdkUserHistoryBean) extra, view);
                break;
            case 0:
                AccountSdkLoginActivity.onBackClick(
                    (AccountSdkLoginActivity) target, (MobileOperator) extra, view);
        }
    }
}
