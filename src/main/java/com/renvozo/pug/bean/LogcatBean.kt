package com.renvozo.pug.bean

/**
 * Logcat 输出的一条日志信息
 */
data class LogcatBean(val level: Int, val tag: String, val msg: String, val tid: Int)
