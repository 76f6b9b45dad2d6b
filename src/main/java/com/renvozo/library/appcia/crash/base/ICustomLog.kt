/*
 * Declares a leveled logger with a byte-sized cache setting, accepting nullable tags and messages.
 */
package com.renvozo.library.appcia.crash.base

interface ICustomLog {
    fun setCache(byteSize:Int)
    fun v(tag: String?, msg: String?)
    fun d(tag: String?, msg: String?)
    fun i(tag: String?, msg: String?)
    fun w(tag: String?, msg: String?)
    fun e(tag: String?, msg: String?)
    fun e(tag: String?, throwable: Throwable?)
}
