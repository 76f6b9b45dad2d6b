/*
 * Sends a click either to the OAuth SMS screen's confirm handler for type 0, or to the platform
 * login dialog's platform handler for any other type. The stored target is cast to whichever class
 * the type picks.
 */
package com.renvozo.library.account.activity.clouddisk;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment;

/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskOAuthSmsClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * Target comes first and type second; a mismatch fails only on click.
     */
    public CloudDiskOAuthSmsClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AccountCloudDiskOAuthSMSActivity.onConfirmClick((AccountCloudDiskOAuthSMSActivity) this.target, view);
                return;
            default:
                PlatformLoginDialogFragment.onPlatformClick((PlatformLoginDialogFragment) this.target, view);
                return;
        }
    }
}
