/*
 * Dialog button listener that passes the protocol data it was built with to the fragment's
 * checkAgreementAndPay.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

import api.model.ProductListData;

public final class ProtocolConfirmListener implements DialogInterface.OnClickListener {
    public final LanveBexDialogFragment activity;
    public final ProductListData.ListData protocolText;

    public ProtocolConfirmListener(LanveBexDialogFragment activity, ProductListData.ListData protocolText) {
        this.activity = activity;
        this.protocolText = protocolText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is not checked, so any button using this listener leads to the
        // same call.
        activity.checkAgreementAndPay(protocolText);
    }
}
