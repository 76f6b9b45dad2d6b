/*
 * Pairs a crash type with the last time that type occurred.
 */
package com.renvozo.library.appcia.crash.bean

data class MtOccurTime(
    val crashType: String,
    val lastOccurTime: Long
)
