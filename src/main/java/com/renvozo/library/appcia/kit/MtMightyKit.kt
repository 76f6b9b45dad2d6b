package com.renvozo.library.appcia.kit

import com.renvozo.library.appcia.kit.bean.MtThreadListInitInfo

/**
 * The custom stack dumper. Its native walker is not part of this build, so init records a failed
 * start (code -1) and stacks are read through Thread.getStackTrace.
 */
object MtMightyKit {

    private val initInfo = MtThreadListInitInfo()

    @Volatile
    private var initialized = false

    fun init() {
        initInfo.setInitState(false)
        initInfo.setInitCode(-1)
        initialized = true
    }

    fun isInit(): Boolean = initialized

    fun getThreadListInitInfo(): MtThreadListInitInfo = initInfo

    fun getStackTraceElement(thread: Thread): Array<String>? =
        thread.stackTrace.map { it.toString() }.toTypedArray()
}
