/*
 * Click listener that hands the page object and the config's point arguments to the window
 * callback's onShowWithArgs; with a null callback the click does nothing and the arguments are
 * never read.
 */
package com.renvozo.library.mtsubxml.widget;

import android.view.View;

import com.renvozo.library.mtsubxml.TalneNixWindowConfig;
import com.renvozo.library.mtsubxml.TalneNixWindowHelper;
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe;

import lanvebex.EdgeToEdgeActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final TalneNixWindowHelper.VipWindowCallback presenter;
    public final EdgeToEdgeActivity pageData;
    public final TalneNixWindowConfigForServe config;

    public ActionClickListener(
            final TalneNixWindowHelper.VipWindowCallback presenter,
            final TalneNixWindowConfigForServe config,
            final EdgeToEdgeActivity pageData) {

        this.presenter = presenter;
        this.pageData = pageData;
        this.config = config;
    }

    @Override
    public final void onClick(final View v) {
        // Only the callback is null-checked, so config must be non-null whenever a callback is
        // set, because its point arguments are read on every click.
        if (presenter != null) {
            final TalneNixWindowConfig.PointArgs args = this.config.getPointArgs();
            presenter.onShowWithArgs(pageData, args);
        }
    }
}
