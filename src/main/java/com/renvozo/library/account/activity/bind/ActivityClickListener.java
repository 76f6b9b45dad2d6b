/*
 * Click listener that dispatches on an integer type: 0 calls AccountQuickBindActivity's back
 * handler, any other value AccountSdkLogoffResultActivity's, casting the stored activity to match.
 */
package com.renvozo.library.account.activity.bind;

import android.view.View;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int type;
    public final BaseAccountSdkActivity activity;

    public ActivityClickListener(BaseAccountSdkActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // The cast needs the activity to be an AccountQuickBindActivity, so type and
                // activity must be paired.
                AccountQuickBindActivity.onBackButtonClick((AccountQuickBindActivity) this.activity, view);
                break;
            default:
                AccountSdkLogoffResultActivity.onBackClick((AccountSdkLogoffResultActivity) this.activity, view);
                break;
        }
    }
}
