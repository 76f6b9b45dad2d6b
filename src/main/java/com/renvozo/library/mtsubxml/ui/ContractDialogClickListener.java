/*
 * A dialog listener for a two-button choice. Negative relieves whatever contract the contract
 * manager reports at click time. Positive sends the stored retention request through TalneNix,
 * with a SubManagerCallback bound to the activity. Other buttons do nothing.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

import api.model.RetentionJudgeReqData;
import contract.ContractManager;
import com.renvozo.library.talnenix.TalneNix;
import com.renvozo.library.talnenix.bean.GetValidContractData;

public final class ContractDialogClickListener implements DialogInterface.OnClickListener {

    public final LanveBexMangerActivity activity;
    public final RetentionJudgeReqData payload;

    public ContractDialogClickListener(LanveBexMangerActivity activity, RetentionJudgeReqData payload) {
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int theme = LanveBexMangerActivity.DEFAULT_THEME;
        LanveBexMangerActivity host = activity;
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE: {
                // The contract is fetched at click time rather than at construction. A null result
                // ends the click without relieving anything.
                GetValidContractData.ListData current = ContractManager.currentContract();
                if (current == null) {
                    return;
                }
                host.relieveContract(current);
                return;
            }
            case DialogInterface.BUTTON_POSITIVE: {
                // The payload is the retention request captured at construction. The response goes
                // to a new callback bound to the same activity.
                TalneNix.INSTANCE.retentionReceiveRequest(payload, new SubManagerCallback(host));
                return;
            }
            default:
                return;
        }
    }
}
