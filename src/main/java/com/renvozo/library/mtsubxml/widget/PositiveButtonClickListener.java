/*
 * Handles the alert's positive button. It calls the builder's positive callback with
 * BUTTON_POSITIVE, if one is set, and then dismisses the dialog.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.DialogInterface;
import android.view.View;

public final class PositiveButtonClickListener implements View.OnClickListener {

    public final BackgroundMaskDialog dialog;
    public final CommonAlertDialog.CommonAlertDialogBuilder builder;

    public PositiveButtonClickListener(final CommonAlertDialog.CommonAlertDialogBuilder dialogBuilder,
                                       final BackgroundMaskDialog dialog) {

        this.builder = dialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is read at click time, so one set on the builder after create still runs.
        // The dismiss follows even when no listener is set.
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

        dialog.dismiss();
    }
}
