/*
 * A dialog listener that, on any button, reloads the host activity's pending tab through loadTab
 * with the fixed arguments 1, false, null and 12.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

public final class RetryReloadClickListener implements DialogInterface.OnClickListener {

    public final LanveBexPayWindowPresenter owner;

    public RetryReloadClickListener(LanveBexPayWindowPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The presenter's view is used without a null check, and pendingTab is read at click time.
        TalnenixPaymentActivity host = owner.getView();
        TalnenixPaymentActivity.loadTab(host, host.pendingTab, 1, false, null, 12);
    }
}
