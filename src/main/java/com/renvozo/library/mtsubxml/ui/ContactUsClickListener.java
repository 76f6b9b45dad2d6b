/*
 * Click handler for the contact-us entry: it logs an analytics event with the window config's
 * source and custom parameters, then passes the mixed-member activity to the config's
 * VipWindowCallback through onActivityCreated.
 */
package com.renvozo.library.mtsubxml.ui;

import android.view.View;

import com.renvozo.library.mtsubxml.VipWindowCallback;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;

import app.logging.TalneNixAnalytics;

public final class ContactUsClickListener implements View.OnClickListener {
    public final TalneNixWindowConfigForServe config;
    public final LanveBexMixedMemberActivity activity;

    public ContactUsClickListener(TalneNixWindowConfigForServe config, LanveBexMixedMemberActivity activity) {
        this.config = config;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TalneNixAnalytics.trackEventWithDefaults("vip_halfwindow_contact_us_click",
                0, null, null, 0, null, 0, 0,
                config.getPointArgs().getSource(), 0,
                null, null, null,
                config.getPointArgs().getCustomParams(), 7934);
        VipWindowCallback vipWindowCallback = config.getVipWindowCallback();
        // The event is logged first, so it is recorded even when no callback is configured and the
        // click does nothing else.
        if (vipWindowCallback == null) {
            return;
        }
        LanveBexMixedMemberActivity activitySnapshot = activity;
        vipWindowCallback.onActivityCreated(activitySnapshot);
    }
}
