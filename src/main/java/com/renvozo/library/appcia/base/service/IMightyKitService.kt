package com.renvozo.library.appcia.base.service

/**
 * Registered under MIGHTY_KIT_SERVICE. Stack frames are returned as strings.
 */
interface IMightyKitService {
    /**
     * 初始化MightyKit
     */
    fun init()

    /**
     * MightyKit是否初始化成功
     *
     * @return true初始化成功，false初始化失败
     */
    fun isInitSuccess(): Boolean

    /**
     * 获取Thread的栈信息
     *
     * @param thread 需要获取栈的Thread
     * @return 线程栈信息
     */
    fun getStackTraceElement(thread: Thread): Array<String>
}
