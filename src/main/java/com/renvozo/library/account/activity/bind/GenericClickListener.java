/*
 * Click listener with a type and two untyped slots whose meaning depends on that type: 0 forwards
 * the activity and bind mode to AccountSdkBindActivity's bind option handler, and any other value
 * acts as a confirm dialog's positive button, with the builder as target and the dialog as extra.
 */
package com.renvozo.library.account.activity.bind;

import android.content.DialogInterface;
import android.view.View;

import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.mtsubxml.widget.BackgroundMaskWrapperDialog;
import com.renvozo.library.mtsubxml.widget.ConfirmDialog;

public final class GenericClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public final Object extra;

    public GenericClickListener(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                AccountSdkBindActivity.onBindOptionClick((AccountSdkBindActivity) this.target, (BindUIMode) this.extra,
                        view);
                return;
            default:
                ConfirmDialog.ConfirmDialogBuilder builder = (ConfirmDialog.ConfirmDialogBuilder) this.target;
                BackgroundMaskWrapperDialog dialog = (BackgroundMaskWrapperDialog) this.extra;
                // The builder's positive listener, if one is set, gets BUTTON_POSITIVE before the
                // dialog is dismissed.
                DialogInterface.OnClickListener onClickListener = builder.positiveListener;
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                // The dialog is dismissed whether or not a listener was set.
                dialog.dismiss();
                return;
        }
    }
}
