/*
 * Dialog button listener that finishes the redeem-code activity for whichever button it is
 * attached to.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

public final class RedeemCodeFinishListener implements DialogInterface.OnClickListener {
    public final LanveBexRedeemCodeActivity activity;

    public RedeemCodeFinishListener(LanveBexRedeemCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
