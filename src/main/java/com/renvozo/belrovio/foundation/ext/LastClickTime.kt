/*
 * Stores the elapsed real time of the last accepted click, or null before the first one.
 */
package com.renvozo.belrovio.foundation.ext

internal class LastClickTime {
    var timestamp: Long? = null
}
