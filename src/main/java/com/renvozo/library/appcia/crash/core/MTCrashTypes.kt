/*
 * Names crash kinds with string constants and maps such a string to the matching TypeCallback
 * method, so each kind gives the caller a typed result.
 */
package com.renvozo.library.appcia.crash.core

/**
 * 异常类型相关定义
 */
object MTCrashTypes {

    /**
     *  java crash/native crash/oom/ANR
     */
     const val CRASH_JAVA = "java"
     const val CRASH_OOM_JAVA = "javaOOM"
     const val CRASH_NATIVE = "native"
     const val CRASH_OOM_NATIVE = "nativeOOM"
     const val ANR = "anr"
     const val ERROR = "error"
     const val UNKNOWN = "unknown"

    /**
     * 基类型回调
     */
    interface TypeCallback<T> {
        fun onJavaCrash(): T

        fun onNativeCrash(): T

        fun onJavaOOM(): T

        fun onNativeOOM(): T

        fun onANR(): T

        fun onError(): T

        fun onUnknown(): T
    }

    /**
     * Matching is exact and case-sensitive; any other string, such as UNKNOWN's own value, "JAVA"
     * or an empty string, goes to onUnknown.
     */
    fun <T> handleType(type: String, callback: TypeCallback<T>): T {
        return when(type) {
            CRASH_JAVA -> callback.onJavaCrash()
            CRASH_NATIVE -> callback.onNativeCrash()
            CRASH_OOM_JAVA -> callback.onJavaOOM()
            CRASH_OOM_NATIVE -> callback.onNativeOOM()
            ANR -> callback.onANR()
            ERROR -> callback.onError()
            else -> callback.onUnknown()
        }
    }
}
