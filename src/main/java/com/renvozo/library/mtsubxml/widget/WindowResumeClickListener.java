/*
 * Click handler for a half-window's resume action. It first logs the vip_halfwindow_resume_click
 * event tagged with the config's trace id and custom params, then reports a result to the window
 * callback if one was given. The config is dereferenced on every click, so it must be non-null,
 * while the callback may be null.
 */
package com.renvozo.library.mtsubxml.widget;

import android.view.View;

import com.renvozo.library.mtsubxml.VipWindowCallback;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;
import app.logging.TalneNixAnalytics;
import lanvebex.EdgeToEdgeActivity;

public final class WindowResumeClickListener implements View.OnClickListener {
    public final EdgeToEdgeActivity $params;
    public final VipWindowCallback $window;
    public final TalneNixWindowConfigForServe $config;

    public WindowResumeClickListener(VipWindowCallback vipWindowCallback, TalneNixWindowConfigForServe talneNixWindowConfigForServe, EdgeToEdgeActivity edgeToEdgeActivity) {
        this.$config = talneNixWindowConfigForServe;
        this.$window = vipWindowCallback;
        this.$params = edgeToEdgeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        TalneNixWindowConfigForServe config = this.$config;
        TalneNixAnalytics.trackEvent("vip_halfwindow_resume_click", -1, "", "", -1, "", -1, -1, -1, -1, "", "",
                config.getPointArgs().getTraceId(), config.getPointArgs().getCustomParams(), "");
        VipWindowCallback vipWindowCallback = this.$window;
        // With a null callback the event is still tracked and only the result report is skipped.
        if (vipWindowCallback != null) {
            vipWindowCallback.onActivityResult(this.$params, 0);
        }
    }
}
