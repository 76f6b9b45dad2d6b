/*
 * Describes one error for reporting: owning SDK, type, code, name, description and stack fields,
 * plus a millisecond timestamp.
 */
package com.renvozo.library.appcia.crash.bean

import androidx.annotation.Keep

/**
 * 统计异常信息的实体类
 */
@Keep
class MtError() {
    //异常归属的sdk名称
    var sdk: String = ""

    //异常类型
    var type = 0

    //异常编码
    var code = 0

    //异常名称，用于区分具体错误类型
    var name: String = ""

    //异常描述
    var desc: String = ""

    //异常的堆栈信息
    var callStack: String = ""

    //异常的根堆栈
    var stackRootFunc: String = ""

    //异常的子堆栈
    var stackSubFunc: String = ""

    //异常时间戳(毫秒)
    var timestamp: Long = System.currentTimeMillis()

    /**
     * Sets every field except timestamp, which keeps the System.currentTimeMillis() value taken
     * when the primary constructor's initializers run.
     */
    constructor(sdk: String, type: Int, code: Int, name: String, desc: String, callStack: String, stackRootFunc: String, stackSubFunc: String) : this() {
        this.sdk = sdk
        this.type = type
        this.code = code
        this.name = name
        this.desc = desc
        this.callStack = callStack
        this.stackRootFunc = stackRootFunc
        this.stackSubFunc = stackSubFunc
    }
}
