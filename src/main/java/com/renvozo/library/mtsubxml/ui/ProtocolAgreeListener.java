/*
 * Dialog button listener that forwards its stored protocol data to the dialog fragment's
 * checkAgreementAndPay.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

import api.model.ProductListData;

public final class ProtocolAgreeListener implements DialogInterface.OnClickListener {
    public final LanveBexDialogFragment activity;
    public final ProductListData.ListData protocolText;

    public ProtocolAgreeListener(LanveBexDialogFragment activity, ProductListData.ListData protocolText) {
        this.activity = activity;
        this.protocolText = protocolText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button index is ignored, so every button given this listener starts the same
        // check.
        activity.checkAgreementAndPay(protocolText);
    }
}
