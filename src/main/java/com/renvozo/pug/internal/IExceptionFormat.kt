package com.renvozo.pug.internal

/**
 * Description: 异常处理
 */
interface IExceptionFormat {
    /**
     * 用于生产异常信息的 StringBuffer
     */
    fun logUncaughtException(thread: Thread, throwable: Throwable): StringBuffer
}
