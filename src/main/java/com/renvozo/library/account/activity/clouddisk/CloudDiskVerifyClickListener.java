package com.renvozo.library.account.activity.clouddisk;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.fragment.ForgetPasswordFragment;
import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog;

/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskVerifyClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public CloudDiskVerifyClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AccountCloudDiskLoginSMSActivity.onLoginClick((AccountCloudDiskLoginSMSActivity) this.target, view);
                return;
            case 1:
                AccountSdkVerifyPhoneActivity.onVerifyClick((AccountSdkVerifyPhoneActivity) this.target, view);
                return;
            case 2:
                ForgetPasswordFragment.onBackClick((ForgetPasswordFragment) this.target, view);
                return;
            default:
                AccountSdkLoginVerifyDialog.Builder.onCheckImageClick((ImageView) this.target, view);
                return;
        }
    }
}
