package com.renvozo.library.account.activity.screen.fragment;

import android.view.View;

import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;

import kotlin.NoWhenBranchMatchedException;

// Shared click listener; the type picks which view's click is handled. Type 0 (a static
// `onViewClick` form of the quick login screen's private click handler, which it does not have)
// is left out; nothing builds it.
public final class AdQuickLoginWebClickListener implements View.OnClickListener {
    public final int type;
    public final AccountSdkBaseFragment target;

    /**
     * Type 0 expects an AdQuickLoginFragment, and every other type expects an
     * AccountSdkWebViewFragment. A wrong pairing fails with a ClassCastException only at click
     * time.
     */
    public AdQuickLoginWebClickListener(AccountSdkBaseFragment accountSdkBaseFragment, int i) {
        this.type = i;
        this.target = accountSdkBaseFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                throw new NoWhenBranchMatchedException();
            default:
                AccountSdkWebViewFragment.handleBackClick((AccountSdkWebViewFragment) target, view);
                return;
        }
    }
}
