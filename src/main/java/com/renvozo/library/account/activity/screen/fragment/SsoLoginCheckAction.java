/*
 * A no-argument action whose work is chosen by the type fixed at construction. Type 0 returns the
 * result of the SSO login fragment's history login. Type 1 runs a post action only if the
 * coordinator allows it for that post. Every other type handles back navigation in search: it
 * leaves the results view if it is showing, or else runs the supplied back callback.
 */
package com.renvozo.library.account.activity.screen.fragment;

import androidx.compose.runtime.State;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator;
import com.renvozo.belrovio.business.search.SearchMode;
import com.renvozo.belrovio.business.search.SearchUiState;
import com.renvozo.belrovio.business.search.SearchViewModel;

import kotlin.Unit;

import community.model.PostSummary;

import kotlin.jvm.functions.Function0;

// Shared action; the type picks which action is run.
public final class SsoLoginCheckAction implements Function0 {
    public final int type;
    public final Object owner;
    public final Object argument;
    public final Object extra;

    public SsoLoginCheckAction(Object obj, int i, Object obj2, Object obj3) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
        this.extra = obj3;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                // Returns whatever loginWithHistory returns, while the other branches return
                // Unit.INSTANCE.
                return AdSsoLoginFragment.loginWithHistory((AdSsoLoginFragment) this.owner,
                        (BaseAccountSdkActivity) this.argument, (AccountSdkUserHistoryBean) this.extra);
            case 1:
                {
                    PostActionCoordinator coordinator = (PostActionCoordinator) this.owner;
                    PostSummary post = (PostSummary) this.argument;
                    Function0 action = (Function0) this.extra;
                    // When canPerform returns false, nothing runs, but Unit is still returned.
                    if (coordinator.canPerform(post)) {
                        action.invoke();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    SearchViewModel viewModel = (SearchViewModel) this.owner;
                    Function0 onBack = (Function0) this.argument;
                    // The state is read when the action runs, so it reflects the current mode, not
                    // the mode at construction; only RESULTS leaves the results view, and any
                    // other mode calls onBack.
                    if (((SearchUiState) ((State) this.extra).getValue()).mode == SearchMode.RESULTS) {
                        viewModel.exitResults();
                    } else {
                        onBack.invoke();
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
