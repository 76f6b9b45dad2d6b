/*
 * Base for report points keeping their creation config; subclasses supply init, readiness and a
 * name, while the lifecycle-callback flag defaults to false and the final-upload hook does
 * nothing.
 */
package com.renvozo.library.appcia.base.report

import android.content.Context

import com.renvozo.library.appcia.base.cc.MTControlState

abstract class BaseReport<InitConfig>(val config: InitConfig) {

    /**
     * 监听
     */
    open fun isNeedActivityLifecycleCallback(): Boolean = false

    /**
     * 将要进行最后一次数据上传
     */
    open fun lastUploadFinish() {}

    /**
     * 初始化
     */
    abstract fun onInit(context: Context, controlState: MTControlState)

    /**
     * 当前上报点是否是就绪状态，如开关是否开启、采集点是否就绪等
     */
    abstract fun isReady(): Boolean

    /**
     * 检测点名称
     */
    abstract fun getName(): String
}
