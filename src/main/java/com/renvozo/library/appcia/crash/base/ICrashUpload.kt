package com.renvozo.library.appcia.crash.base

import android.content.Context

import com.renvozo.library.appcia.crash.bean.MtError

import java.io.IOException

interface ICrashUpload {

    fun initUtils(context: Context)

    /**
     * 设置业务自定义扩展参数
     * */
    fun setBusinessExtParam(extCol: String): String

    /**
     * appInitElapsedTime may be null, so implementations must handle an absent elapsed time.
     */
    fun onApplicationInit(appInitElapsedTime: Long?)

    /**
     * 设置 Crash 处理回调
     * */
    fun setCrashHandleCallback(callback: ICrashHandleCallback)

    /**
     * 获取设置的 Crash 处理回调
     * */
    fun getCrashHandleCallback(): List<ICrashHandleCallback>

    /**
     * errorSource defaults to 0, so a caught throwable can be posted without one. Callers must
     * handle IOException.
     */
    @Throws(IOException::class)
    fun postCatchedException(tr: Throwable, errorSource: Int = 0)

    /**
     * 传入异常日志Log目录以及日志对应的Crash数据，对Crash进行处理
     * */
    @Throws(IOException::class)
    fun collectCrash(logPath: String?, emergency: String?)

    /**
     * 判断未报的 Crash 类型是否处于关闭状态
     * @param logPath Crash 日志存储目录
     * @return true：处于关闭状态；false：处于开启状态；
     * */
    fun collectUnReportCrash(logPath: String): Boolean

    /**
     * 上传发生在维护阶段的 Crash
     * @param logPath 日志路径
     * @param forbidNoStackReReport 是否禁止无堆栈的重复上报
     * */
    fun uploadUnReportCrash(logPath: String, forbidNoStackReReport: Boolean)

    fun upload()

    fun postError(mtError: MtError)

    /**
     * 添加自定义
     * */
    fun appendCustomParams(key: String, value: String?)

    /**
     * 移除自定义
     * */
    fun removeCustomParams(key: String)

    //关闭上报 默认true
    fun closeReport(type: String, isClose: Boolean = true)

    /**
     * May return null, so callers must check before logging.
     */
    fun getCrashCustomLog(): ICustomLog?
}
