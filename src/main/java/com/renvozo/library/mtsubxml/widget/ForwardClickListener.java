/*
 * Click handler that passes the page object to the window callback's onFragmentAttached. Unlike
 * the contact and privacy listeners, it records no analytics event, and nothing happens when the
 * callback is null.
 */
package com.renvozo.library.mtsubxml.widget;

import android.view.View;

import com.renvozo.library.mtsubxml.TalneNixWindowHelper;

import lanvebex.EdgeToEdgeActivity;

public final class ForwardClickListener implements View.OnClickListener {
    public final TalneNixWindowHelper.VipWindowCallback presenter;
    public final EdgeToEdgeActivity pageData;

    public ForwardClickListener(
            final TalneNixWindowHelper.VipWindowCallback presenter,
            final EdgeToEdgeActivity pageData
    ) {
        this.presenter = presenter;
        this.pageData = pageData;
    }

    @Override
    public final void onClick(final View v) {
        if (presenter != null) {
            presenter.onFragmentAttached(pageData);
        }
    }
}
