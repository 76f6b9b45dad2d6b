package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import app.logging.TalneNixAnalytics;
import api.model.GetMarketingModuleData;

public final class UsedBenefitsClickListener implements View.OnClickListener {
    public final BannerAdapter presenter;
    public final GetMarketingModuleData.BenefitItem benefit;

    public UsedBenefitsClickListener(BannerAdapter presenter, GetMarketingModuleData.BenefitItem benefit) {
        this.presenter = presenter;
        this.benefit = benefit;
    }

    @Override
    public void onClick(View v) {
        BannerAdapter presenter1 = presenter;
        // The click is always tracked, before the URL callback and whether or not that callback
        // exists.
        TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_current_used_benefits_click",
                presenter1.pointArgs.getTouch(), null, null,
                presenter1.pointArgs.getLocation(), null, 0, 0,
                presenter1.pointArgs.getSource(), 0, null, null, null,
                presenter1.pointArgs.getCustomParams(), 7916
        );
        // With no callback set, the benefit URL is not opened, but the click is still counted.
        if (presenter1.callback != null)
            presenter1.callback.onOpenUrl(presenter1.fragmentActivity, benefit.getUrl());
    }
}
