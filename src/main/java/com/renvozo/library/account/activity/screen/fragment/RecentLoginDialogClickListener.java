/*
 * Routes one click according to the type fixed at construction: type 0 passes an item adapter to
 * the recent login screen, and every other type acts as the negative button of an alert dialog
 * built by CommonAlertDialogBuilder.
 */
package com.renvozo.library.account.activity.screen.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel;
import com.renvozo.library.mtsubxml.widget.BackgroundMaskDialog;
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog;

// Shared click listener; the type picks which view's click is handled.
public final class RecentLoginDialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object argument;

    /**
     * The type comes first here, before owner and argument.
     */
    public RecentLoginDialogClickListener(int i, Object obj, Object obj2) {
        this.type = i;
        this.owner = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((RecentLoginFragment) this.owner).onViewClick(
                        (AccountSdkRecentViewModel.ItemAdapter) this.argument, view);
                return;
            default:
                {
                    CommonAlertDialog.CommonAlertDialogBuilder builder = (CommonAlertDialog.CommonAlertDialogBuilder) this.owner;
                    BackgroundMaskDialog dialog = (BackgroundMaskDialog) this.argument;
                    DialogInterface.OnClickListener negativeListener = builder.negativeListener;
                    if (negativeListener != null) {
                        // -2 is DialogInterface.BUTTON_NEGATIVE, so the builder's listener sees a
                        // normal negative-button press on this dialog.
                        negativeListener.onClick(dialog, -2);
                    }
                    // The dialog is dismissed whether or not a negative listener was set.
                    dialog.dismiss();
                    return;
                }
        }
    }
}
