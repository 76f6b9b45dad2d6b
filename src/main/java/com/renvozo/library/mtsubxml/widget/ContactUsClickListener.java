/*
 * Click handler that first records a fixed analytics event carrying the config's trace id and
 * custom params. Then, when a window callback is set, it calls the callback's onActivityCreated
 * with the page object.
 */
package com.renvozo.library.mtsubxml.widget;

import android.view.View;

import com.renvozo.library.mtsubxml.TalneNixWindowHelper;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;

import app.logging.TalneNixAnalytics;
import lanvebex.EdgeToEdgeActivity;

/**
 * Description:
 * <p>
 * 联系客服
 */
public final class ContactUsClickListener implements View.OnClickListener {
    public final TalneNixWindowConfigForServe config;
    public final TalneNixWindowHelper.VipWindowCallback presenter;
    public final EdgeToEdgeActivity pageData;

    public ContactUsClickListener(
            final TalneNixWindowHelper.VipWindowCallback presenter,
            final TalneNixWindowConfigForServe config,
            final EdgeToEdgeActivity pageData
    ) {
        this.config = config;
        this.presenter = presenter;
        this.pageData = pageData;
    }

    @Override
    public final void onClick(final View v) {
        // The event is tracked even when the callback is null, so config must never be null here.
        // The values -1 and empty strings fill the slots this event does not use.
        TalneNixAnalytics.INSTANCE.trackCustomEvent(
                "vip_halfwindow_contact_us_click",
                -1,
                "",
                "",
                -1,
                "",
                -1,
                -1,
                -1,
                -1,
                "",
                "",
                config.getPointArgs().getTraceId(),
                config.getPointArgs().getCustomParams()
        );
        // With a null callback, the click only records the analytics event.
        if (presenter != null) {
            presenter.onActivityCreated(pageData);
        }
    }
}
