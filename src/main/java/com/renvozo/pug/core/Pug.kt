/*
 * Exposes the logging library as static functions for Kotlin and Java, each forwarding to the
 * PugImplEnum.INSTANCE held in innerPug. print, printE and printThrowableForDebug go to
 * innerPug.print; every other logging overload reaches innerPug.printAndRecord, both taking level,
 * tag, optional format string, optional object or Throwable, then format arguments. Config setters
 * do nothing while innerPug holds no config.
 */
package com.renvozo.pug.core

import android.util.Log
import com.renvozo.pug.contract.DebugLevel
import com.renvozo.pug.monitor.PugMonitor
import com.renvozo.pug.upload.PugUploadCallBack
import java.io.File
import java.util.Locale
import org.json.JSONException

/**
 * Pug日志收集库API接口类
 *
 */
object Pug {
    /**
     * Values for the cause argument of upload; cause is nullable and passed on unchanged, so other
     * strings are not rejected here.
     */
    const val CAUSE_CRASH: String = "crash"
    const val CAUSE_FEEDBACK: String = "feedback"
    const val CUSTOM: String = "custom"

    /**
     * 禁止直接使用该变量
     */
    private val innerPug = PugImplEnum.INSTANCE

    /**
     * 获取当前Pug配置
     *
     * @return 如果需要对Pug进行自定义配置可以使用返回的[PugConfig]对象进行设置，
     * 可能返回空
     */
    @JvmStatic
    fun getConfig(): PugConfig? {
        // Returns innerPug's config object itself, so changes made to it are seen by later reads
        // of innerPug.pugConfig.
        return innerPug.pugConfig
    }

    /**
     * 初始化Pug库配置
     *
     * @param config Pug配置
     */
    @JvmStatic
    fun init(config: PugConfig) {
        innerPug.init(config)
    }

    /**
     * 上传日志文件
     *
     * @param cause       [Pug.CAUSE_CRASH] 等
     * @param msg         期望上传到拿日志中的message内容
     */
    @JvmStatic
    @JvmOverloads
    fun upload(cause: String?, msg: String?, isRestore: Boolean = false) {
        // No callback is passed; @JvmOverloads gives Java a two-argument form with isRestore
        // false.
        innerPug.upload(cause, msg, null, isRestore)
    }

    /**
     * 上传日志文件
     *
     * @param cause             CAUSE_XXX
     * @param msg               上传到日志中的message
     * @param pugUploadCallBack pug上传回调
     */
    @JvmStatic
    fun upload(cause: String?, msg: String?, pugUploadCallBack: PugUploadCallBack) {
        // This overload always passes isRestore as false.
        innerPug.upload(cause, msg, pugUploadCallBack, false)
    }

    /**
     * @param cause             CAUSE_XXX
     * @param msg               上传到日志中的message
     * @param filePug           需要上传的文件，为空或不存在时不上传
     * @param pugUploadCallBack pug上传回调
     * @throws JSONException
     */
    @Throws(JSONException::class)
    @JvmStatic
    @JvmOverloads
    fun upload(
            cause: String?,
            msg: String?,
            filePug: File?,
            pugUploadCallBack: PugUploadCallBack? = null
    ): Boolean {
        // A null or missing file returns false without reaching innerPug.
        if (filePug == null || !filePug.exists()) {
            return false
        }
        innerPug.uploadSpecifiedFile(cause, msg, filePug, pugUploadCallBack)

        // True only means the file existed and was handed on, not that the upload finished;
        // anything thrown by uploadSpecifiedFile propagates instead.
        return true
    }

    /**
     * 设置Pug的过滤关键词列表
     */
    @JvmStatic
    fun setCloseTagList(closeTagList: List<String>?) {
        val config = innerPug.pugConfig ?: return
        // toMutableList stores a new list, so later edits to the caller's list do not reach the
        // config; null stores null.
        config.closeTagList = closeTagList?.toMutableList()
    }

    /**
     * 设置Pug的gid
     */
    @JvmStatic
    fun setGid(gid: String) {
        val config = innerPug.pugConfig ?: return
        config.gid = gid
    }

    /**
     * 设置Pug的Session信息
     */
    @JvmStatic
    fun setSessionId(sessionId: String) {
        // Goes to PugMonitor, not the config, so it is set whether or not a config exists.
        PugMonitor.sessionId = sessionId
    }

    /**
     * 普通日志打印
     *
     * @param level  优先级，对应[DebugLevel]
     * @param tag    日志Tag
     * @param msg    输出格式
     * @param args   格式参数
     */
    @JvmStatic
    fun print(level: Int, tag: String, msg: String, vararg args: Any) {
        innerPug.print(level, tag, msg, null, *args)
    }

    /**
     * 普通日志打印，及单独记录
     *
     * @param level  优先级，对应[DebugLevel]
     * @param tag    日志Tag
     * @param msg    打印格式
     * @param args   格式参数
     */
    @JvmStatic
    fun printAndRecord(level: Int, tag: String, msg: String, vararg args: Any) {
        innerPug.printAndRecord(level, tag, msg, null, *args)
    }

    /**
     * 普通日志打印，及单独记录
     *
     * @param level 优先级，对应[DebugLevel]
     * @param tag   日志Tag
     * @param obj   需要打印的对象
     */
    @JvmStatic
    fun printAndRecord(level: Int, tag: String, obj: Any?) {
        // Object form: msg is null and obj fills the slot the format overloads leave null.
        innerPug.printAndRecord(level, tag, null, obj)
    }

    /**
     * LogD抽取控制点Log模块
     *
     * @param tag    日志Tag
     * @param msg    打印的格式内容
     * @param args   更多输出格式,与{@link String#format(String, Object...)} 方法匹配
     */
    @JvmStatic
    fun recordD(tag: String, msg: String, vararg args: Any) {
        // Same result as d, which it calls.
        d(tag, msg, *args)
    }

    /**
     * LogD
     *
     * @param tag    日志Tag
     * @param msg    打印的格式内容
     * @param args   更多输出格式,与{@link String#format(String, Object...)} 方法匹配
     */
    @JvmStatic
    fun d(tag: String, msg: String, vararg args: Any) {
        innerPug.printAndRecord(DebugLevel.DEBUG, tag, msg, null, *args)
    }

    @JvmStatic
    fun i(tag: String, msg: String, vararg args: Any) {
        innerPug.printAndRecord(DebugLevel.INFO, tag, msg, null, *args)
    }

    @JvmStatic
    fun logStack(tag: String?, msg: String, vararg args: Any) {

        // The Throwable is never thrown; it only captures the current stack. Formatting uses
        // Locale.US: msg "id=%d" with 5 gives "id=5", and a bad pattern throws here.
        val e = Throwable(String.format(Locale.US, msg, *args))
        val logTag = tag ?: "Pug-Default"
        // The whole stack trace text becomes the WARNING message, with no args.
        w(logTag, Log.getStackTraceString(e))
    }

    @JvmStatic
    fun w(tag: String, msg: String, vararg args: Any) {
        innerPug.printAndRecord(DebugLevel.WARNING, tag, msg, null, *args)
    }

    @JvmStatic
    fun e(tag: String, tr: Throwable, msg: String, vararg args: Any) {
        // tr takes the slot the object overloads use for obj, and args still apply to msg.
        innerPug.printAndRecord(DebugLevel.ERROR, tag, msg, tr, *args)
    }

    /**
     * Log e输出
     *
     * @param tag    日志tag
     * @param msg    日志格式内容
     * @param args   日志输出参数值
     */
    @JvmStatic
    fun e(tag: String, msg: String, vararg args: Any) {
        innerPug.printAndRecord(DebugLevel.ERROR, tag, msg, null, *args)
    }

    @JvmStatic
    fun e(tag: String, msg: String, tr: Throwable) {
        // Same call as e(tag, tr, msg) without args; only the parameter order differs.
        innerPug.printAndRecord(DebugLevel.ERROR, tag, msg, tr)
    }

    @JvmStatic
    fun v(tag: String, msg: String, vararg args: Any) {
        innerPug.printAndRecord(DebugLevel.VERBOSE, tag, msg, null, *args)
    }

    /**
     * Log e输出,打印异常Throwable
     *
     * @param tag 日志tag
     * @param tr  需要打印的异常
     */
    @JvmStatic
    fun e(tag: String, tr: Throwable) {
        innerPug.printAndRecord(DebugLevel.ERROR, tag, null, tr)
    }

    @JvmStatic
    fun d(tag: String, obj: Any, msg: String) {
        // Unlike d(tag, obj), msg is passed along with obj.
        innerPug.printAndRecord(DebugLevel.DEBUG, tag, msg, obj)
    }

    @JvmStatic
    fun e(tag: String, obj: Any, msg: String) {
        innerPug.printAndRecord(DebugLevel.ERROR, tag, msg, obj)
    }

    @JvmStatic
    fun i(tag: String, obj: Any, msg: String) {
        innerPug.printAndRecord(DebugLevel.INFO, tag, msg, obj)
    }

    @JvmStatic
    fun v(tag: String, obj: Any, msg: String) {
        innerPug.printAndRecord(DebugLevel.VERBOSE, tag, msg, obj)
    }

    @JvmStatic
    fun w(tag: String, obj: Any, msg: String) {
        innerPug.printAndRecord(DebugLevel.WARNING, tag, msg, obj)
    }

    @JvmStatic
    fun d(tag: String, obj: Any?) {
        innerPug.printAndRecord(DebugLevel.DEBUG, tag, null, obj)
    }

    @JvmStatic
    fun e(tag: String, obj: Any?) {
        innerPug.printAndRecord(DebugLevel.ERROR, tag, null, obj)
    }

    @JvmStatic
    fun i(tag: String, obj: Any?) {
        innerPug.printAndRecord(DebugLevel.INFO, tag, null, obj)
    }

    @JvmStatic
    fun print(tag: String, obj: Any?) {
        // This and the other print overloads without a level argument use DEBUG; printE uses
        // ERROR.
        innerPug.print(DebugLevel.DEBUG, tag, null, obj)
    }

    @JvmStatic
    fun print(tag: String, obj: Any?, msg: String?) {
        innerPug.print(DebugLevel.DEBUG, tag, msg, obj)
    }

    /**
     * 普通日志打印，仅支持DebugLevel打印
     *
     * @param tag    日志Tag
     * @param msg    输出格式
     * @param args   格式参数
     */
    @JvmStatic
    fun print(tag: String, msg: String, vararg args: Any) {
        innerPug.print(DebugLevel.DEBUG, tag, msg, null, *args)
    }

    @JvmStatic
    fun v(tag: String, obj: Any?) {
        innerPug.printAndRecord(DebugLevel.VERBOSE, tag, null, obj)
    }

    @JvmStatic
    fun w(tag: String, obj: Any?) {
        innerPug.printAndRecord(DebugLevel.WARNING, tag, null, obj)
    }

    @JvmStatic
    fun printE(tag: String, msg: String, vararg args: Any) {
        // ERROR level through print rather than printAndRecord, unlike every e overload.
        innerPug.print(DebugLevel.ERROR, tag, msg, null, *args)
    }

    @JvmStatic
    fun printThrowableForDebug(tag: String, tr: Throwable?) {
        // The nullable Throwable goes in the object slot with a null msg, at DEBUG level.
        innerPug.print(DebugLevel.DEBUG, tag, null, tr)
    }

    @JvmStatic
    fun printThrowableForDebug(tag: String, msg: String, tr: Throwable) {
        innerPug.print(DebugLevel.DEBUG, tag, msg, tr)
    }

}
