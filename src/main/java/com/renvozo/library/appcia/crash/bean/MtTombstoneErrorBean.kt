/*
 * Holds tombstone error strings in a LinkedList, next to the constant KEY_TOMBSTONE_ERROR.
 */
package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep
import java.util.LinkedList

@Keep
class MtTombstoneErrorBean {
    companion object {
        const val KEY_TOMBSTONE_ERROR = "tomb_err"
    }

    var list = LinkedList<String>()
}
