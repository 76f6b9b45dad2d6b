/*
 * Builds the crash collector's statistics events: start-up markers for main and sub processes,
 * crash counts and types, signal details and process exit records. Most are packed into a string
 * map and handed to UploadUtil.trackEventMap, while exit records go straight to
 * MTDataFinder.trackEvent as a parameter list. Exit records also read the exit trace stream,
 * decode protobuf tombstones to text when the runtime supports it, and cap the trace at 1.5 MiB of
 * UTF-8 before sending.
 */
package com.renvozo.library.appcia.crash.utils

import android.app.ApplicationExitInfo
import android.os.Build
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.utils.IoUtil
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.MtTrackUtil
import com.renvozo.library.appcia.base.utils.StorageUtils
import com.renvozo.library.appcia.crash.TombstoneProtos
import com.renvozo.library.datafinder.MTDataFinder
import signal.SignalInfo
import java.io.BufferedInputStream

internal object StaticsUtil {

    /**
     * True only on API 31 and later for native-crash exits; trackExitInfoEvent then reads the
     * trace stream as a protobuf tombstone instead of plain text.
     */
    private fun ApplicationExitInfo.isNdkProtobufFile(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && reason == ApplicationExitInfo.REASON_CRASH_NATIVE

    /**
     * 检测是否有protobuf-lite的运行时依赖。如果存在使用native崩溃日志中来自Tombstone的protobuf类文件
     */
    private fun isProtoBufLiteSupport() = try {
        // Touching the tombstone class throws when protobuf-lite is absent at runtime, and that is
        // an Error, not an Exception, so Throwable is caught to turn it into false.
        TombstoneProtos.Tombstone.getDefaultInstance() != null
    } catch (e: Throwable) {
        AppCIALog.w("ae", "cannot parsing protobuf because lack protobuf dependencies.")
        false
    }

    /**
     * 这里需要对内容进行最大长度拦截。最大长度默认为1.5M。字符采用utf-8编码进行统计。
     */
    private fun String.truncateIfExceedsLimit(limitMB: Double = 1.5): String {
        // With the default 1.5 the cap is 1572864 bytes, so a string of 600000 three-byte
        // characters stops after 524288 characters.
        val maxSizeInBytes = (limitMB * 1024 * 1024).toInt() // limitMB in bytes (UTF-8 encoding)
        // UTF-8 gives every char at least one byte, so the output never holds more chars than the
        // byte cap or the input length, and the smaller of the two is enough capacity.
        val result = StringBuilder(if (this.length > maxSizeInBytes) maxSizeInBytes else this.length)

        var currentSize = 0

        for (char in this) {
            val charBytes = char.toString().toByteArray(Charsets.UTF_8).size
            // Stops at the first char that would overflow, so the result is always a prefix of the
            // input whose counted size fits the cap.
            if (currentSize + charBytes > maxSizeInBytes) break
            result.append(char)
            currentSize += charBytes
        }

        return result.toString()
    }

    /**
     * The main process sends appcia_mtcrash_init with storage type and start state, and other
     * processes send appcia_mtcrash_sub_init with their process name, empty when it cannot be
     * resolved. The values are read inside the blocks given to preInitActionToDF, so they reflect
     * the moment each block runs.
     */
    fun trackColdStartEvent(isMainProcess: Boolean) {
        if (isMainProcess) {
            MtTrackUtil.preInitActionToDF {
                val map = HashMap<String, String>(8)
                map["sto_type"] = StorageUtils.getStorageType()
                map["process_state"] = MTActivityMonitor.appStartState.toString()
                UploadUtil.trackEventMap(
                    eventId = "appcia_mtcrash_init",
                    map = map
                )
            }
        } else {
            MtTrackUtil.preInitActionToDF {
                val map = HashMap<String, String>(8)
                map["process_name"] = AppUtil.getCurrentProcessName() ?: ""
                map["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(
                    eventId = "appcia_mtcrash_sub_init",
                    map = map
                )
            }
        }
    }

    /**
     * Sent without common build params, with isFromEmergency as the string true or false.
     */
    fun trackCrashEvent(crashType: String, isFromEmergency: Boolean = false) {
        val map = HashMap<String, String>(4)
        map["crash_type"] = crashType
        map["isFromEmergency"] = isFromEmergency.toString()
        UploadUtil.trackEventMap(
            eventId = "appcia_crash_statistics",
            map = map,
            appendCommonParams = false,
        )
    }

    fun trackCrashSigInfo(
        isSelfSignal: Boolean,
        sigInfo: SignalInfo,
        crashType: String,
        signal: Int,
        timestamp: Long,
    ) {
        val map = HashMap<String, String>(16)
        map["siSigno"] = sigInfo.signo.toString()
        map["siErrno"] = sigInfo.errno.toString()
        map["siCode"] = sigInfo.code.toString()
        map["fromPid"] = sigInfo.fromPid.toString()
        map["fromUid"] = sigInfo.fromUid.toString()
        map["isSelfSignal"] = isSelfSignal.toString()
        map["crashType"] = crashType
        map["signal"] = signal.toString()
        map["timestamp"] = timestamp.toString()
        UploadUtil.trackEventMap(
            eventId = "appcia_crash_sig_info",
            map = map,
            appendCommonParams = false,
        )
    }

    fun trackExitInfoEvent(logId: String?, appExitInfo: ApplicationExitInfo?) {
        // Nothing is sent unless there is both an exit record and a non-empty log id.
        if (appExitInfo == null || logId.isNullOrEmpty()) return

        // The trace is empty when the record has no stream or reading it fails, and the finally
        // block closes the stream either way.
        val trace = appExitInfo.traceInputStream?.let { stream ->
            try {
                runCatching {
                    when {
                        // The API check comes first, so the protobuf dependency probe only runs
                        // for native crashes on API 31+. Any other exit, or a missing dependency,
                        // reads the stream as UTF-8 text.
                        appExitInfo.isNdkProtobufFile() && isProtoBufLiteSupport() -> {
                            // An existing BufferedInputStream is reused; any other stream is
                            // wrapped with an 8 KiB buffer before parsing.
                            val bStream = if (stream is BufferedInputStream) stream else {
                                BufferedInputStream(stream, 8 * 1024)
                            }
                            TombstoneUtil.tombstoneToText(TombstoneProtos.Tombstone.parseFrom(bStream))
                        }

                        else -> stream.reader().readText()
                    }
                }.onFailure {
                    AppCIALog.w("ae", "parse tombstone failed:$it")
                }.getOrNull()
            } finally {
                IoUtil.close(stream)
            }
        } ?: ""

        if (AppCIALog.isEnableLog()) {
            AppCIALog.d("ae", "uuidLogId =$logId, trace=$trace")
        }

        // Unlike UploadUtil, this goes straight to MTDataFinder, with no thread hand-off and no
        // build params.
        MTDataFinder.trackEvent(
            2,
            1,
            "appcia_exit_info",
            103,
            EventParam.Param("log_id", logId),
            EventParam.Param("pid", "${appExitInfo.pid}"),
            EventParam.Param("realUid", "${appExitInfo.realUid}"),
            EventParam.Param("packageUid", "${appExitInfo.packageUid}"),
            EventParam.Param("definingUid", "${appExitInfo.definingUid}"),
            EventParam.Param("process", appExitInfo.processName),
            EventParam.Param("reason", "${appExitInfo.reason}"),
            EventParam.Param("status", "${appExitInfo.status}"),
            EventParam.Param("importance", "${appExitInfo.importance}"),
            EventParam.Param("pss", "${appExitInfo.pss}"),
            EventParam.Param("rss", "${appExitInfo.rss}"),
            EventParam.Param("description", appExitInfo.description),
            EventParam.Param("timestamp", "${appExitInfo.timestamp}"),
            EventParam.Param("trace", trace.truncateIfExceedsLimit()),
        )
    }

    /**
     * Same split as trackColdStartEvent, but the main-process event omits process_state.
     */
    fun trackHotStartEvent(isMainProcess: Boolean) {
        if (isMainProcess) {
            MtTrackUtil.preInitActionToDF {
                val map = HashMap<String, String>(8)
                map["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(
                    eventId = "appcia_mtcrash_hot_init",
                    map = map
                )
            }
        } else {
            MtTrackUtil.preInitActionToDF {
                val map = HashMap<String, String>(8)
                map["process_name"] = AppUtil.getCurrentProcessName() ?: ""
                map["sto_type"] = StorageUtils.getStorageType()
                UploadUtil.trackEventMap(
                    eventId = "appcia_mtcrash_sub_hot_init",
                    map = map
                )
            }

        }
    }

    /**
     * Only positive counts become map entries, and a call with none sends nothing; for example (2,
     * 0, -1) sends only javaCrash=2.
     */
    fun trackUnReportedCrashEvent(javaCrash: Int, nativeCrash: Int, anr: Int) {
        if (javaCrash <= 0 && nativeCrash <= 0 && anr <= 0) {
            return
        }

        val map = HashMap<String, String>(8)
        if (javaCrash > 0) {
            map["javaCrash"] = javaCrash.toString()
        }

        if (nativeCrash > 0) {
            map["nativeCrash"] = nativeCrash.toString()
        }

        if (anr > 0) {
            map["anr"] = anr.toString()
        }
        UploadUtil.trackEventMap(
            eventId = "appcia_unreported_crash",
            map = map,
            appendCommonParams = false,
        )
    }

    fun trackUnReportedCrashEvent(
        crashType: String,
        logId: String,
        crashTime: String,
        formatTime: String,
    ) {
        val map = HashMap<String, String>(8)
        map["crashType"] = crashType
        map["log_id"] = logId
        map["crashTime"] = crashTime
        map["formatTime"] = formatTime
        UploadUtil.trackEventMap(
            eventId = "appcia_single_unreported_crash",
            map = map,
            appendCommonParams = false,
        )
    }
}
