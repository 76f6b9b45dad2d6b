/*
 * Handles a tap on a used-benefit entry by reporting a click event from the controller's point
 * arguments, then asking the controller's callback to open the benefit's jump URL with the
 * controller's fragment manager.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import app.logging.TalneNixAnalytics;
import api.model.GetMarketingModuleData;

public final class UsedBenefitsClickListener implements View.OnClickListener {
    public final LanveBexBannerController presenter;
    public final GetMarketingModuleData.BenefitItem benefit;

    public UsedBenefitsClickListener(LanveBexBannerController presenter, GetMarketingModuleData.BenefitItem benefit) {
        this.presenter = presenter;
        this.benefit = benefit;
    }

    @Override
    public void onClick(View v) {
        LanveBexBannerController presenter1 = presenter;
        TalneNixAnalytics.INSTANCE.trackEventWithDefaults("vip_halfwindow_current_used_benefits_click",
                presenter1.getPointArgs().getTouch(), "", "",
                presenter1.getPointArgs().getLocation(), "", -1, -1,
                presenter1.getPointArgs().getSource(), -1, "", "", "",
                presenter1.getPointArgs().getCustomParams()
        );
        // The event is reported even with no callback; only opening the URL depends on it.
        if (presenter1.getCallback() != null)
            presenter1.getCallback().onOpenUrl(presenter1.getFragmentManager(), benefit.getJumping_url());
    }
}
