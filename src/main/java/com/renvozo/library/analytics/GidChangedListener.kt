package com.renvozo.library.analytics

/**
 * Told the device's gid and its status when they change.
 */
fun interface GidChangedListener {
    fun onGidChanged(gid: String?, status: Int)
}
