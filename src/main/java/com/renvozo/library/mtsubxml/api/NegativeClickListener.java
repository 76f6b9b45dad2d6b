/*
 * A dialog listener that clears the pay helper's static dialog-shown flag only for the negative
 * button. Other buttons leave the flag unchanged.
 */
package com.renvozo.library.mtsubxml.api;

import android.content.DialogInterface;

public final class NegativeClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            LanveBexPayHelper.isDialogShown = false;
        }
    }
}
