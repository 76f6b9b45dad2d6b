package com.renvozo.library.account.activity.clouddisk;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.account.widget.AccountSdkLoginVerifyDialog;

import kotlin.NoWhenBranchMatchedException;

/**
 * Click listener shared by several screens; {@link #type} selects which handler runs. Types 0 to
 * 2 (static click forms, `onLoginClick`, `onVerifyClick`, `onBackClick`, of screens' private
 * handlers, which those screens do not have) are left out; nothing builds them.
 */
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
            case 1:
            case 2:
                throw new NoWhenBranchMatchedException();
            default:
                AccountSdkLoginVerifyDialog.Builder.refreshCaptcha((ImageView) this.target, view);
                return;
        }
    }
}
