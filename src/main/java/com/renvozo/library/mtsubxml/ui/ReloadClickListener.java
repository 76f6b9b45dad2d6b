/*
 * A dialog listener that, on any button, reloads the activity's pending tab through loadTab with
 * the fixed arguments 1, false, null and 12.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

public final class ReloadClickListener implements DialogInterface.OnClickListener {

    public final LanveBexPayWindowPresenter owner;

    public ReloadClickListener(LanveBexPayWindowPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The presenter's view is used without a null check, and the tab to load is read at click
        // time.
        TalnenixPaymentActivity view = owner.getView();
        TalnenixPaymentActivity.loadTab(view, view.pendingTab, 1, false, null, 12);
    }
}
