package com.renvozo.library.appcia.crash.base

/**
 * Implementations are told when crash handling begins, with the crash type, summary and stack.
 */
interface ICrashHandleCallback {
    /**
     * 回调开始处理 Crash 逻辑
     * @param crashType         Crash 类型
     * @param errorSummary     错误摘要
     * @param errorStack    错误堆栈
     */
    fun onCrashHandleStart(crashType: String, errorSummary: String, errorStack: String)
}
