/*
 * Click handler that records a fixed privacy clause analytics event with the config's trace id and
 * custom params. When a window callback is set, it then calls the callback's onActivityDestroyed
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
 * 隐私条款点击
 */
public final class PrivacyClauseClickListener implements View.OnClickListener {
    public final TalneNixWindowConfigForServe config;
    public final TalneNixWindowHelper.VipWindowCallback presenter;
    public final EdgeToEdgeActivity pageData;

    public PrivacyClauseClickListener(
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
        // Tracking runs before the null check on the callback, so config must be non-null. The
        // values -1 and empty strings fill the slots this event does not use.
        TalneNixAnalytics.INSTANCE.trackCustomEvent(
                "vip_halfwindow_privacy_clause_click",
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
        // Without a callback, the click only records the event.
        if (presenter != null) {
            presenter.onActivityDestroyed(pageData);
        }
    }
}
