package com.renvozo.library.appcia.diskspace;

import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity;
import com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter;

/**
 * Runs one of two actions chosen by kind. Kind 0 needs a DiskSpaceOfficerV2 target. Any other kind
 * casts target to TalnenixPaymentActivity, so a mismatched pair throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DiskSpaceOfficerV2.runQueueIdleCollect(((DiskSpaceOfficerV2) this.target));
                return;
            default:
                LanveBexProductAdapter lanveBexProductAdapter = ((TalnenixPaymentActivity) this.target).host.productAdapter;
                // A null adapter means nothing is refreshed, and the run ends quietly.
                if (lanveBexProductAdapter != null) {
                    lanveBexProductAdapter.forceRefresh = true;
                    lanveBexProductAdapter.notifyDataSetChanged();
                    return;
                }
                return;
        }
    }
}
