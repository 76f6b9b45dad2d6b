/*
 * Hides the LoadingProtocol popup on the back key, and hidePopup's return value decides whether
 * that event is consumed. Every other key returns false and is passed on.
 */
package com.renvozo.webview.protocol

import android.view.KeyEvent
import android.view.View

class LoadingKeyListener(private val protocol: LoadingProtocol) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            protocol.hidePopup()
        } else {
            false
        }
    }

}
