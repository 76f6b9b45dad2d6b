/*
 * Central singleton behind the Pug logger: it holds the config, app context and file recorder, and
 * routes print and record calls. Records made while no recorder exists are buffered in memory;
 * once init builds the recorder, they are replayed into it right after the launch banner.
 * printAndRecord filters by level, runs the high-frequency check in debug builds and handles
 * closed tags, then records the message and prints it through PugLogcat. Uploads run on the shared
 * single work thread and leave an upload tag file behind, which makes the next init try again.
 */
package com.renvozo.pug.core

import android.content.Context
import android.os.Process
import com.renvozo.pug.bean.LogcatBean
import com.renvozo.pug.contract.DebugLevel
import com.renvozo.pug.helper.DelayedTaskOnceWorker
import com.renvozo.pug.helper.FileHelper
import com.renvozo.pug.internal.PugExceptionHandler
import com.renvozo.pug.internal.PugLifecycleNew
import com.renvozo.pug.record.LogRecorderImpl
import com.renvozo.pug.upload.LogUploader
import com.renvozo.pug.upload.PrepareUploadListener
import com.renvozo.pug.upload.PugUploadCallBack
import com.renvozo.pug.util.DateUtil
import com.renvozo.pug.util.DeviceUtil
import com.renvozo.pug.util.LogUtil
import com.renvozo.pug.util.NetUtil
import com.renvozo.pug.util.ProcessUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONException
import java.io.File
import java.util.LinkedList

internal enum class PugImplEnum {
    INSTANCE;

    /**
     * Holds records made while logRecorder is null; record caps it at 500 entries, and init
     * replays and then clears it.
     */
    private var mLogFileBeforeInitList = LinkedList<LogcatBean>()
    var pugConfig: PugConfig? = null
        private set
    var logRecorder: LogRecorderImpl? = null
    var appContext: Context? = null
        private set

    private val msgPrefix = "PugImplEnum"

    private fun log(msg: String) {
        Pug.print("Pug-Internal", "${msgPrefix} : $msg")
    }

    /**
     * Counts qualifying calls in the current check window.
     */
    private var curCount = 0
    /**
     * Per-tag call counts for the same window that curCount measures.
     */
    private val checkMap = HashMap<String, Int>()
    /**
     * Debug-only guard against tags that flood the log. It runs only when checkLength and
     * threshold are both non-zero, the tag lacks the internal "Pug-" prefix, isDebug is true and
     * level is above DEBUG. Example: with checkLength 100 and threshold 30, on the 100th
     * qualifying call the map holds counts from the previous 99 calls. If one tag has 31, an
     * exception naming it is thrown; otherwise both counters reset.
     */
    @Synchronized
    private fun checkHighFrequency(level: Int, tag: String) {
        val checkLength = pugConfig?.checkLength ?: 0
        val threshold = pugConfig?.threshold ?: 0
        if (checkLength != 0 && threshold != 0 && !tag.startsWith("Pug-")) {
            if (pugConfig?.isDebug == true && level > DebugLevel.DEBUG) {
                if (++curCount >= checkLength) {
                    val toList = checkMap.entries.toList().sortedByDescending { it.value }
                    val maxValue = toList[0].value
                    if (maxValue > threshold) {
                        throw Exception(
                            "注意⚠️：请不要使用Pug高频写入日志，高频Tag:「${toList[0].key}」，" +
                                    " $checkLength" + "条日志中检测到「${toList[0].value}」条，当前阈值为：「$threshold」，请删除调用或使用Pug#print"
                        )
                    }
                    // The window counter and the per-tag totals in checkMap reset together.
                    curCount = 0
                    checkMap.clear()
                }
                // The current call is counted after the window check, so right after a reset it
                // becomes the first entry of the new window.
                val value = checkMap[tag] ?: 0
                checkMap[tag] = value + 1
            }
        }
    }

    /**
     * Synchronized on the same instance as init, so buffered entries reach the recorder before any
     * newer record does. Without a recorder an entry goes to the buffer, where the 501st entry
     * evicts the oldest. The thread id is taken here, on the caller's thread.
     */
    @Synchronized
    private fun record(level: Int, tag: String = "Pug-Default", msg: String = "") {
        if (logRecorder == null) {
            if (mLogFileBeforeInitList.size >= 500) {
                mLogFileBeforeInitList.removeFirst()
            }
            mLogFileBeforeInitList.add(LogcatBean(level, tag, msg, Process.myTid()))
        } else if (logRecorder != null) {
            logRecorder?.record(level, tag, msg, Process.myTid())
        }
    }

    /**
     * Order matters: the config is stored first because later steps read it. The recorder is built
     * only when recordDebugLevel is not NONE, and the launch banner is written before the buffered
     * entries. The buffer is cleared even when no recorder exists, and a leftover upload tag file
     * triggers a retry upload, in the main process only.
     */
    @Synchronized
    fun init(config: PugConfig) {
        log("${config}init() --> ")
        pugConfig = config
        appContext = pugConfig?.application
        PugLogcat.debugLevel = config.logcatDebugLevel

        //监听应用生命周期状态的变化与前后台切换
        appContext?.let {
            with(DelayedTaskOnceWorker) { CoroutineScope(Dispatchers.IO).startTaskOnce(it) }
            PugLifecycleNew(it)
        }

        //设置异常监听
        PugExceptionHandler()

        //记录级别为none时，记录写入器为空
        if (pugConfig?.recordDebugLevel != DebugLevel.NONE) {
            logRecorder = LogRecorderImpl(pugConfig!!)
        }

        //写入启动日志
        writeLaunchLog(pugConfig?.customHeadParams)

        //遍历初始化之前的日志消息并更新本地文件
        val iterator = mLogFileBeforeInitList.iterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            logRecorder?.record(bean.level, bean.tag, bean.msg, bean.tid)
        }

        //清空mLogFileBeforeInitList
        mLogFileBeforeInitList.clear()

        //上次上传失败时重新上传
        appContext?.let {
            // Runs off the calling thread; the retry passes cause "uploading" with no message and
            // no callback.
            PugThreadExecutorEnum.INSTANCE.executeWork {
                if (FileHelper.isUploadTagFileExist() && ProcessUtil.isMainProcess(it)) {
                    LogUtil.printAndUploadMsgLog("last upload failed! try upload again")
                    upload("uploading", null)
                }
            }
        }
    }

    /**
     * Builds the launch banner with process name, pid, time, device, version name and build
     * number, then adds each custom header pair as one key：value line and ends with a blank line.
     * The text is handed over already formatted, so nothing is written when no recorder exists.
     */
    private fun writeLaunchLog(paramsMap: Map<String, String>?) {
        val stringBuilder = StringBuffer()
        stringBuilder.append(
            """
            
            ################################################################
            #################### 「此消息代表APP开始启动」 ####################
            ################################################################
            进程: ${pugConfig?.currentProcessName}  pid: ${Process.myPid()}
            时间：${DateUtil.getDateTime()}
            设备: ${DeviceUtil.getDeviceInfo()}
            版本号: ${DeviceUtil.getVersionName(pugConfig?.application)}
            BuildNumber: ${pugConfig?.buildNumber}
            
        """.trimIndent()
        )
        paramsMap?.run {
            for ((key: String, value: String) in this) {
                stringBuilder.append("${key}：${value}")
                stringBuilder.append("\n")
            }
        }
        stringBuilder.append("\n")
        logRecorder?.recordFormatted(stringBuilder.toString())
    }


    /**
     * Sends to logcat only and records nothing. The message is formatted with args, and when obj
     * renders to non-null text it goes in front. For example, obj "User" with msg "id=3" gives
     * "User : id=3", and with an empty msg just "User".
     */
    fun print(
        level: Int,
        tag: String = "Pug-Default",
        msg: String? = "",
        obj: Any? = null,
        vararg args: Any?
    ) {
        var s1 = LogUtil.formatMsg(msg, *args)
        if (LogUtil.toString(obj) != null) {
            if (s1.isNotEmpty()) {
                s1 = " : $s1"
            }
            s1 = LogUtil.toString(obj) + s1
        }
        PugLogcat.print(level, tag, LogUtil.addTraceIfDebug(s1))
    }

    fun printAndRecord(
        level: Int,
        tag: String = "Pug-Default",
        msg: String? = "",
        obj: Any? = null,
        vararg args: Any?
    ) {
        // With no config, both thresholds fall back to 0.
        val logcatLevel = pugConfig?.logcatDebugLevel ?: 0
        val recordDebugLevel = pugConfig?.recordDebugLevel ?: 0

        // Proceeds when the level passes either the logcat or the record threshold;
        // PugLogcat.print then applies its own level filter.
        if (level >= logcatLevel || level >= recordDebugLevel) {
            checkHighFrequency(level, tag)

            //关闭线上的Tag不做打印与记录
            if (!pugConfig?.closeTagList.isNullOrEmpty() && pugConfig?.closeTagList?.contains(tag) != false) {
                if (pugConfig?.isDebug == true) {
                    var s1 = LogUtil.formatMsg(msg, *args)
                    if (LogUtil.toString(obj) != null) {
                        if (s1.isNotEmpty()) {
                            s1 = " : $s1"
                        }
                        s1 = LogUtil.toString(obj) + s1
                    }

                    val s2 = "$s1" + "请注意⚠️：此Tag已被pug线上关闭，在线上环境将不会输出和写入，value: "
                    record(
                        level,
                        tag,
                        s2
                    )
                    PugLogcat.print(level, tag, LogUtil.addTraceIfDebug(s2))
                }
            } else {
                var s1 = LogUtil.formatMsg(msg, *args)
                if (LogUtil.toString(obj) != null) {
                    if (s1.isNotEmpty()) {
                        s1 = " : $s1"
                    }
                    s1 = LogUtil.toString(obj) + s1
                }


                record(
                    level,
                    tag,
                    "$s1"
                )
                PugLogcat.print(level, tag, LogUtil.addTraceIfDebug("$s1"))
            }
        }
    }

    /**
     * Guards run in order. It returns outside the main process when a context is known, and logs
     * and returns when config or recorder is missing. When offline it leaves an upload tag file so
     * the next init retries, and it returns when recording is NONE. isRestore only selects which
     * listener event fires before the work is queued.
     */
    fun upload(cause: String?, uploadMsg: String?, pugUploadCallBack: PugUploadCallBack? = null, isRestore: Boolean = false) {
        if (appContext != null && !ProcessUtil.isMainProcess(appContext!!)) {
            return
        }

        if (pugConfig == null || logRecorder == null) {
            LogUtil.printAndUploadErrLog(
                "important param is null, pugConfig: $pugConfig, logRecorder: $logRecorder" + ""
            )
            return
        }

        if (!NetUtil.isNetworkAvailable(appContext)) {
            if (appContext != null) {
                FileHelper.createUploadTagFile()
            }
            LogUtil.printAndUploadMsgLog("Network not Available!")
            return
        }

        if (pugConfig?.recordDebugLevel == DebugLevel.NONE) {
            LogUtil.printE("recordDebugLevel == DebugLevel.NONE!")
            return
        }

        if (isRestore) {
            pugConfig?.uploadEventListener?.startRestoreUpload()
        } else {
            pugConfig?.uploadEventListener?.startNewUpload()
        }

        // Zip preparation and upload run on the single work thread, after the recorder stops
        // writing.
        PugThreadExecutorEnum.INSTANCE.executeWork {
            logRecorder?.stopWrite()
            //先创建上传标记文件，上传未完成时下次初始化会重新上传
            if (appContext != null) {
                // Created before preparation so that an upload that never finishes is retried by
                // the next init.
                FileHelper.createUploadTagFile()
            }
            try {
                LogUploader.prepareUploadAsync(object : PrepareUploadListener {
                    override fun failToReady(errMsg: String) {
                        LogUtil.printAndUploadErrLog("${errMsg}LogUploader#prepareUploadAsync() -> ")
                    }

                    @Throws(JSONException::class)
                    override fun readyToUpload(zipFile: File) {
                        LogUploader.upload(cause, uploadMsg, zipFile, pugUploadCallBack)
                    }
                })
            } catch (e: Exception) {
                // Failures reported through the listener go to failToReady instead of landing
                // here.
                LogUtil.printAndUploadErrLog("${e.message}LogUploader#prepareUploadAsync() -> ")
            }
        }
    }

    /**
     * Uploads the given file straight away on the calling thread, without the process, network,
     * config and tag-file steps that upload performs.
     */
    @Throws(JSONException::class)
    fun uploadSpecifiedFile(
        cause: String?,
        message: String?,
        fUpload: File?,
        pugUploadCallBack: PugUploadCallBack?
    ) {
        LogUploader.upload(cause, message, fUpload, pugUploadCallBack)
    }
}
