/*
 * Reads slow-method info as a string and marks launch-stage collection finished.
 */
package com.renvozo.library.appcia.base.service

interface ISlowMethodService {
    /**
     * 获取慢函数信息
     *
     * @return 慢函数信息
     */
    fun getMethodInfo(): String

    /**
     * 启动阶段采集结束
     */
    fun onLaunchCollectFinish()
}
