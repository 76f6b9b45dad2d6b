/*
 * Click handler for the confirm button of a ConfirmDialogFragment: it reports true to the dialog's
 * callback, if one is set, and then dismisses the dialog.
 */
package com.renvozo.webview.fragment;

import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class ConfirmClickListener implements View.OnClickListener {

    public final ConfirmDialogFragment dialog;

    public ConfirmClickListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ConfirmDialogFragment dialogFragment = dialog;
        final Function1<Boolean, Unit> callback = dialogFragment.getCallback();
        if (callback != null) {
            callback.invoke(true);
        }
        // Runs with or without a callback; the state-loss variant does not throw when the host's
        // state is already saved.
        dialogFragment.dismissAllowingStateLoss();
    }
}
