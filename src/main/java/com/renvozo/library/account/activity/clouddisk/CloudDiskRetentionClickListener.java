/*
 * Routes clicks from three login screens to their static handlers by type. For any other type, it
 * treats the target as a retention dialog whose cancel button was pressed. Each branch casts the
 * stored target to its own class only when the click arrives.
 */
package com.renvozo.library.account.activity.clouddisk;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment;
import com.renvozo.library.mtsubxml.widget.RetentionDialog;

import app.logging.TalneNixAnalytics;

import java.util.HashMap;

/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskRetentionClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    public CloudDiskRetentionClickListener(View.OnCreateContextMenuListener listener, int i) {
        this.type = i;
        this.target = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AccountCloudDiskOAuthSMSActivity.onGetCodeClick((AccountCloudDiskOAuthSMSActivity) this.target, view);
                return;
            case 1:
                AccountSdkLoginEmailActivity.onLoginClick((AccountSdkLoginEmailActivity) this.target, view);
                return;
            case 2:
                PlatformLoginDialogFragment.onCloseClick((PlatformLoginDialogFragment) this.target, view);
                return;
            default:
                RetentionDialog retentionDialog = (RetentionDialog) this.target;
                HashMap hashMap = new HashMap();
                // Logs the reward id of the dialog's retention data with click_type cancel; the
                // event name depends on whether this is the second retention pop.
                hashMap.put("renewal_reward_id", retentionDialog.retentionData.getRenewalRewardId());
                hashMap.put("click_type", "cancel");
                TalneNixAnalytics.trackEventWithDefaults(retentionDialog.isSecondPop ? "vip_termination_retention_second_pop_click" : "vip_termination_retention_pop_click", 0, null, null, 0, null, 0, 0, 0, 0, null, null, null, hashMap, 8190);
                // Dismissal comes first, so the callback then receives an already dismissed dialog
                // together with -1.
                retentionDialog.dismiss();
                retentionDialog.callback.onClick(retentionDialog, -1);
                return;
        }
    }
}
