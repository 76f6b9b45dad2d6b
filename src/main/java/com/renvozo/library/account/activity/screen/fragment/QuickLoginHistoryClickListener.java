/*
 * Routes one click according to the type fixed at construction: type 0 passes a mobile operator to
 * the quick login screen, and every other type passes an SSO check entry to the recent-login item
 * handler.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.open.MobileOperator;

import java.io.Serializable;

// Shared click listener; the type picks which view's click is handled.
public final class QuickLoginHistoryClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    /**
     * Cast to MobileOperator for type 0 and to AccountSdkLoginSsoCheckBean.DataBean for every
     * other type.
     */
    public final Serializable argument;

    public QuickLoginHistoryClickListener(Object obj, Serializable serializable, int i) {
        this.type = i;
        this.owner = obj;
        this.argument = serializable;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                QuickLoginFragment.onViewClick((QuickLoginFragment) owner, (MobileOperator) argument, view);
                return;
            default:
                AccountSdkRecentViewModel.ItemViewHolder.onItemClick((AccountSdkRecentViewModel) owner,
                        (AccountSdkLoginSsoCheckBean.DataBean) argument, view);
                return;
        }
    }
}
