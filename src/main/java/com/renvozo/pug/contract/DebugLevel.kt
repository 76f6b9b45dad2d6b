/*
 * Restricts Int level arguments through IntDef to seven values, from ALL (-1) and VERBOSE (0) up
 * to NONE (5); these differ from android.util.Log priorities.
 */
package com.renvozo.pug.contract

import androidx.annotation.IntDef

/**
 * 输出日志等级
 */
@IntDef(DebugLevel.ALL, DebugLevel.VERBOSE, DebugLevel.DEBUG, DebugLevel.INFO, DebugLevel.WARNING, DebugLevel.ERROR, DebugLevel.NONE)
@Retention(AnnotationRetention.SOURCE)
@Suppress("ConstPropertyName")
annotation class DebugLevel {
    companion object {
        const val ALL = -1
        const val VERBOSE = 0
        const val DEBUG = 1
        const val INFO = 2
        const val WARNING = 3
        const val ERROR = 4
        const val NONE = 5
    }
}
