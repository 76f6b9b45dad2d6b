/*
 * A click listener for the third tab label. It takes the tab at index 2 of the visible tab list
 * and does nothing if the list has fewer than three tabs or that tab is already current. Otherwise
 * it resets tab state, applies the selection to all three labels, and refreshes tabs when a
 * fragment activity is set and the config is not disabled.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import subscription.config.TalneNixConfig;

public final class ThirdTabClickListener implements View.OnClickListener {

    public final Object tabs;
    public final TalnenixPaymentActivity owner;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;

    public ThirdTabClickListener(List tabs, TalnenixPaymentActivity owner,
                                 TextView firstLabel, TextView secondLabel,
                                 TextView thirdLabel) {
        this.tabs = tabs;
        this.owner = owner;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    @Override
    public final void onClick(View view) {
        // getOrNull returns null when index 2 is out of range, so a list of two tabs makes this
        // click a no-op.
        LanveBexVisibleTab tab = (LanveBexVisibleTab) kotlin.collections.CollectionsKt.getOrNull((List) tabs, 2);
        if (tab == null) return;
        int tabType = tab.getTabType();
        TalnenixPaymentActivity owner = this.owner;
        // Re-tapping the active tab returns early, so its state is neither reset nor reloaded.
        if (owner.currentTabType == tabType) return;
        // State is reset before the new selection is applied, and the refresh comes last.
        owner.resetTabState(false);
        TalnenixPaymentActivity.applyTabSelection((List) tabs, owner, firstLabel, secondLabel, thirdLabel, tabType);
        androidx.fragment.app.FragmentActivity fm = owner.fragmentManager;
        if (fm != null && !TalneNixConfig.INSTANCE.getDisabled()) {
            owner.refreshTabs(fm, true);
        }
    }
}
