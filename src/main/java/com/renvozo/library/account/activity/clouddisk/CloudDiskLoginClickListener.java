/*
 * Routes a click to a static handler on one of three screens, or dismisses a toast dialog,
 * depending on the type fixed at construction. The target is cast to the class that branch expects
 * only when the click arrives, so a wrong type and target pair fails with ClassCastException then.
 */
package com.renvozo.library.account.activity.clouddisk;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkPlatformLoginActivity;
import com.renvozo.library.account.fragment.ForgetPasswordFragment;
import com.renvozo.library.mtsubxml.ui.LanveBexToastDialog;

/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskLoginClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * Target comes first and type second; nothing checks that they match.
     */
    public CloudDiskLoginClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AccountCloudDiskLoginSMSActivity.onGetCodeClick((AccountCloudDiskLoginSMSActivity) this.target, view);
                return;
            case 1:
                AccountSdkPlatformLoginActivity.onCloseClick((AccountSdkPlatformLoginActivity) this.target, view);
                return;
            case 2:
                ForgetPasswordFragment.onNextClick((ForgetPasswordFragment) this.target, view);
                return;
            // Any type other than 0, 1 or 2, negative ones included, lands here.
            default:
                ((LanveBexToastDialog) this.target).dismiss();
                return;
        }
    }
}
