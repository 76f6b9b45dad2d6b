/*
 * A runnable that turns on the product adapter's payload animation flag and then rebinds every
 * item. It does nothing if the activity has no presenter or the presenter has no adapter.
 */
package com.renvozo.library.mtsubxml.ui;

import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter;

public final class NotifyAdapterRunnable implements Runnable {

    public final TalnenixPaymentActivity owner;

    public NotifyAdapterRunnable(TalnenixPaymentActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        LanveBexPayWindowPresenter presenter = owner.presenter;
        if (presenter != null) {
            LanveBexProductAdapter adapter = presenter.getProductAdapter();
            if (adapter != null) {
                // The flag is set before the notify, so the rebind triggered by
                // notifyDataSetChanged sees it enabled.
                adapter.payloadAnimationEnabled = true;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
