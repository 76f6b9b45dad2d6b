/*
 * A dialog button listener that restarts payment through the shared pay helper on any button
 * press. It reuses the pay arguments and callback held by the stored result callback.
 */
package com.renvozo.library.mtsubxml.api;

import android.content.DialogInterface;

public final class ConfirmRetryListener implements DialogInterface.OnClickListener {

    public final LanveBexPayHelper.PayResultCallback params;

    public ConfirmRetryListener(LanveBexPayHelper.PayResultCallback params) {
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button value is ignored, so every button runs the same retry.
        LanveBexPayHelper.INSTANCE.startPay(params.getPayArgs(), params.getCallback(), true, false);
    }
}
