/*
 * Key listener for the payment dialog that logs each key event it receives, with key code, action
 * and the fragment's isAdded state, and passes a released BACK key to the fragment's closeWindow.
 */
package com.renvozo.library.mtsubxml.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import app.logging.MtssLog;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final TalnenixPaymentActivity fragment;

    public BackKeyListener(TalnenixPaymentActivity fragment) {
        this.fragment = fragment;
    }

    /**
     * Listens for the <code>BACK</code> key being released and closes the window.
     */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        StringBuilder sb = new StringBuilder("dialog.onKey keyCode=").append(keyCode).append(" action=");
        sb.append(event.getAction());
        sb.append(" isAdded=");
        TalnenixPaymentActivity fragment = this.fragment;
        sb.append(fragment.isAdded());
        // The log is written before any filtering, so non-BACK keys and key presses are recorded
        // too.
        MtssLog.log(Log.INFO, "VipBackKey", null, sb.toString());

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only ACTION_UP closes the window; ACTION_DOWN returns false, so one press leads to a
        // single closeWindow call.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        fragment.closeWindow();
        return true;
    }
}
