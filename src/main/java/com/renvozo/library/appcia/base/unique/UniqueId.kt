/*
 * Returns one random UUID string per process, created on first call under double-checked locking
 * and reused after that.
 */
package com.renvozo.library.appcia.base.unique

import java.util.UUID

object UniqueId {
    @Volatile
    private var id: String? = null

    fun get(): String {
        if (id == null) {
            synchronized(this) {
                if (id == null) {
                    id = UUID.randomUUID().toString()
                }
            }
        }
        return id!!
    }
}
