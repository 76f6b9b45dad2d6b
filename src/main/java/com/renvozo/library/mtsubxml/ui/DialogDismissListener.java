/*
 * When the dialog is dismissed, this listener reports onRedeemCancel to the redeem result callback
 * held by the LoadMoreContent owner, if one is set.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

import com.renvozo.library.mtsubxml.TalneNixWindowHelper;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final LoadMoreContent owner;

    public DialogDismissListener(LoadMoreContent owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        TalneNixWindowHelper.RedeemResultCallback redeemResultCallback = this.owner.getCallback();
        // The callback is read at dismiss time, so a callback set on the owner after construction
        // is the one notified.
        if (redeemResultCallback != null) {
            redeemResultCallback.onRedeemCancel();
        }
    }
}
