/*
 * A dialog listener that asks the manager activity to relieve the contract captured at
 * construction, whichever button was pressed.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

import com.renvozo.library.talnenix.bean.GetValidContractData;

public final class ContractClickListener implements DialogInterface.OnClickListener {

    public final LanveBexMangerActivity activity;
    /**
     * The contract is fixed when the listener is built and is passed unchanged to relieveContract
     * on each click.
     */
    public final GetValidContractData.ListData contract;

    public ContractClickListener(LanveBexMangerActivity activity, GetValidContractData.ListData contract) {
        this.activity = activity;
        this.contract = contract;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int theme = LanveBexMangerActivity.DEFAULT_THEME;
        activity.relieveContract(contract);
    }
}
