/*
 * A no-argument action whose work is chosen by the type fixed at construction. Type 0 starts a
 * login from a history entry for the recent login screen, and every other type confirms a publish
 * notice. Every branch returns Unit.INSTANCE.
 */
package com.renvozo.library.account.activity.screen.fragment;

import androidx.compose.runtime.MutableState;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.belrovio.business.publish.PublishNoticeStore;

import kotlin.Unit;
import kotlin.text.StringsKt;

import analytics.AnalyticsTracker;

import kotlin.jvm.functions.Function0;

// Shared action; the type picks which action is run.
public final class RecentLoginPublishAction implements Function0 {
    public final int type;
    public final Object owner;
    public final Object argument;
    public final Object extra;

    /**
     * Argument order is owner, type, argument, extra; each case casts the three objects to the
     * classes it needs.
     */
    public RecentLoginPublishAction(Object obj, int i, Object obj2, Object obj3) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                ((RecentLoginFragment) this.owner).startHistoryLogin((BaseAccountSdkActivity) this.argument, (AccountSdkUserHistoryBean) this.extra);
                return Unit.INSTANCE;
            default:
                {
                    PublishNoticeStore store = (PublishNoticeStore) this.owner;
                    String id = (String) this.argument;
                    MutableState visible = (MutableState) this.extra;
                    // The confirm click is recorded before anything is stored or hidden.
                    AnalyticsTracker.track("PublishAnalytics", "publish_pop_confirm_click", null);
                    // The flag is stored under a key built from id only when StringsKt.isBlank(id) is false. The
                    // notice is hidden either way.
                    if (!StringsKt.isBlank(id)) {
                        // The flag is set to true, and apply() writes the preference in the
                        // background without reporting failure.
                        store.getPrefs().edit().putBoolean(PublishNoticeStore.accountKeyFor(id), true).apply();
                    }
                    visible.setValue(Boolean.FALSE);
                    return Unit.INSTANCE;
                }
        }
    }
}
