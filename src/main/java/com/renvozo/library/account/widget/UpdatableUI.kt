package com.renvozo.library.account.widget

/** A view whose look follows an enabled state. */
interface UpdatableUI {
    fun updateUI(isEnable: Boolean)
}
