package com.renvozo.library.account.activity.screen.fragment

import android.view.KeyEvent

/** A fragment that handles a key before its activity does; true when it consumed the key. */
interface OnKeyDownHandler {
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
