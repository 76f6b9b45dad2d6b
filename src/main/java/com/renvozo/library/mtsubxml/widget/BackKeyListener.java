/*
 * Dialog key listener that calls close() on its owning AddOnRetentionDialog when BACK is released.
 */
package com.renvozo.library.mtsubxml.widget;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Description:
 * BACK键关闭弹窗
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final AddOnRetentionDialog owner;

    public BackKeyListener(final AddOnRetentionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the BACK release closes the owner and is consumed. The BACK press and all other
        // keys return false and go on to the dialog's own handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            this.owner.close();
            return true;
        }
        return false;
    }
}
