/*
 * Dialog key listener that reports BACK as handled for both press and release and leaves every
 * other key to the dialog.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyConsumer implements DialogInterface.OnKeyListener {
    // only the BACK key is consumed
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
