package com.renvozo.library.account.activity.clouddisk;

import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment;
import com.renvozo.library.mtsubxml.widget.ProductRetainDialog;
import com.renvozo.webview.fragment.ConfirmDialogFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/** Click listener shared by several screens; {@link #type} selects which handler runs. */
public final class CloudDiskOAuthClickListener implements View.OnClickListener {
    public final int type;
    public final View.OnCreateContextMenuListener target;

    public CloudDiskOAuthClickListener(View.OnCreateContextMenuListener listener, int i) {
        this.type = i;
        this.target = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        View.OnCreateContextMenuListener obj = this.target;
        switch (i) {
            case 0:
                AccountCloudDiskOAuthActivity.onCloseClick((AccountCloudDiskOAuthActivity) obj, view);
                return;
            case 1:
                AccountSdkRegisterEmailActivity.onRegisterClick((AccountSdkRegisterEmailActivity) obj, view);
                return;
            case 2:
                AdSsoLoginFragment.onLoginClick((AdSsoLoginFragment) obj, view);
                return;
            case 3:
                ProductRetainDialog productRetainDialog = (ProductRetainDialog) obj;
                productRetainDialog.dismiss();
                productRetainDialog.clickListener.onClick(productRetainDialog, -1);
                return;
            default:
                ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) obj;
                Function1<Boolean, Unit> listener = confirmDialogFragment.callback;
                if (listener != null) {
                    listener.invoke(Boolean.FALSE);
                }
                confirmDialogFragment.dismissAllowingStateLoss();
                return;
        }
    }
}
