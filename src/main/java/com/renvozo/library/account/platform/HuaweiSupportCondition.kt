package com.renvozo.library.account.platform

/** The host's answer to whether Huawei login is offered on this device. */
fun interface HuaweiSupportCondition {
    fun isSupport(): Boolean
}
