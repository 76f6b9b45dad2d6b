/*
 * Handles a tap on the all-benefits entry of the payment window by passing the host's
 * FragmentActivity to its callback and reporting a click event built from the window config's
 * point arguments.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import app.logging.TalneNixAnalytics;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;
import app.billing.util.ClickUtils;

/**
 * 全部权益说明点击
 */
public final class BenefitsClickListener implements View.OnClickListener {
    public final TalnenixPaymentActivity fragment;

    public BenefitsClickListener(TalnenixPaymentActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps return early, so neither the callback nor the event fires twice.
        if (ClickUtils.INSTANCE.isRapidClick()) {
            return;
        }
        TalnenixPaymentActivity fragment1 = fragment;
        androidx.fragment.app.FragmentActivity fragmentManager = fragment1.fragmentManager;
        TalneNixWindowConfigForServe config = fragment1.config;
        // Without a FragmentActivity on the host nothing happens, while a null callback still lets
        // the event be reported.
        if (fragmentManager != null) {
            if (fragment1.callback != null)
                fragment1.callback.onActivityAttached(fragmentManager);
            // 数据上报
            TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_all_membership_benefits_click",
                    config.getPointArgs().getTouch(), "", "",
                    config.getPointArgs().getLocation(), "", -1, -1,
                    config.getPointArgs().getSource(), -1, "", "", "",
                    config.getPointArgs().getCustomParams()
            );
        }
    }
}
