package com.renvozo.library.account.activity.clouddisk;

import android.view.View;

import com.renvozo.webview.fragment.ConfirmDialogFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

/**
 * Click listener shared by several screens; {@link #type} selects which handler runs. Types 0 to
 * 2 (static click forms, `onCloseClick`, `onRegisterClick`, `onLoginClick`, of screens' private
 * handlers, which those screens do not have) and 3 (a `ProductRetainDialog` confirm through a
 * `clickListener` that the dialog does not have) are left out; nothing builds them.
 */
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
            case 1:
            case 2:
            case 3:
                throw new NoWhenBranchMatchedException();
            default:
                ConfirmDialogFragment confirmDialogFragment = (ConfirmDialogFragment) obj;
                Function1<Boolean, Unit> listener = confirmDialogFragment.getCallback();
                if (listener != null) {
                    listener.invoke(Boolean.FALSE);
                }
                confirmDialogFragment.dismissAllowingStateLoss();
                return;
        }
    }
}
