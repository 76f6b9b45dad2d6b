package com.renvozo.library.mtsubxml.ui

/** The choice made in a retention offer: true takes the reward, false refuses it. */
fun interface RetentionCallback {
    fun onClick(receive: Boolean)
}
