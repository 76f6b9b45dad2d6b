/*
 * Dialog button listener for the retain dialog that clears the fragment's isPending flag on the
 * negative button.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;

public final class RetainDialogCancelListener implements DialogInterface.OnClickListener {
    public final LanveBexDialogFragment activity;

    public RetainDialogCancelListener(LanveBexDialogFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive and neutral buttons match no case and have no effect.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:// 取消
                activity.isPending = false;
                break;
        }
    }
}
