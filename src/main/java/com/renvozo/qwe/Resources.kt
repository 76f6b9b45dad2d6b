/*
 * Replaces the shared state held on Closeables with a fresh holder and an empty buffer, then sets
 * ready to true and ignored to false.
 */
package com.renvozo.qwe

import common.Closeables
import holder.ResourceHolder

class Resources {
    fun reset() {
        Closeables()
        Closeables.resources = ResourceHolder()
        Closeables.buffer = StringBuilder()
        Closeables.ready = true
        Closeables.ignored = false
    }
}
