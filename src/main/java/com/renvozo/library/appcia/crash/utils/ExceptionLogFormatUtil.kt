/*
 * Formats collected crash, ANR and error records, given as string maps, into framed blocks of
 * lines logged through AppCIALog at error level. printExceptionLog is the single entry point and
 * picks one of three printers with MTCrashTypes.handleType. The crash printer dispatches a second
 * time, on the record's own crash_type, to add native or OOM extras. Stack fields hold JSON
 * objects, which printJsonMapStack expands into one block per entry. The ANR printer also copies
 * its lines into a StringBuilder through printLog, then writes that text to a file in the external
 * cache directory.
 */
package com.renvozo.library.appcia.crash.utils

import android.content.Context
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.base.utils.GsonHelper
import com.renvozo.library.appcia.crash.core.GlobalParams
import com.renvozo.library.appcia.crash.core.MTCrashTypes
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset

/**
 * 负责格式化异常日志信息并输出到Logcat
 */
object ExceptionLogFormatUtil {
    private const val ERROR_TAG = "MTERRORCollector"
    private const val ANR_TAG = "MTANRCollector"

    /**
     * 格式化并输出异常信息到日志
     */
    fun printExceptionLog(map: Map<String, String>, crashType: String) {
        // Printing is debug-only: a release build, an invalid context or disabled logging makes
        // the call a no-op, so nothing is formatted and no ANR file is written.
        if (!GlobalParams.debug || !GlobalParams.isValidContext() || !AppCIALog.isEnableLog) {
            return
        }
        // Java and native crashes and both OOM kinds share the crash layout, ANR and error records
        // get their own layouts, and unknown types print nothing.
        MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<Unit> {
            override fun onJavaCrash() = printCrashLog(map)

            override fun onNativeCrash() = printCrashLog(map)

            override fun onJavaOOM() = printCrashLog(map)

            override fun onNativeOOM() = printCrashLog(map)

            override fun onANR() = printAnrLog(map)

            override fun onError() = printErrorLog(map)

            override fun onUnknown() {}
        })
    }

    private fun printCrashLog(map: Map<String, String>) {
        val context = GlobalParams.application ?: return

        // A missing crash_type is shown as "unknown", and that same value is what the second type
        // dispatch below receives.
        var crashType: String? = map["crash_type"]
        if (crashType == null) {
            crashType = "unknown"
        }
        AppCIALog.e1("MtCrashCollector", "#++++++++++Record By MtCrash++++++++++#")
        AppCIALog.e1("MtCrashCollector", "# PKG NAME: " + CIAAppUtil.getPackageName(context))
        AppCIALog.e1("MtCrashCollector", "# SDK VER: " + map["cia_version"])
        AppCIALog.e1("MtCrashCollector", "# APP VER: " + CIAAppUtil.getVersionName(context))
        AppCIALog.e1("MtCrashCollector", "# VARIANT ID: " + map["variant_id"])
        AppCIALog.e1("MtCrashCollector", "# LOG ID: " + map["log_id"])
        try {
            // A timestamp that is not a number makes toLong throw, so the catch logs the exception
            // and both time lines are skipped; a missing key passes -1 to formatTime instead.
            val startTime = TombstoneParserUtil.formatTime(map["crash_appstart_time"]?.toLong() ?: -1L)
            val time = TombstoneParserUtil.formatTime(map["crash_time"]?.toLong() ?: -1L)
            AppCIALog.e1("MtCrashCollector", "# APP START TIME: $startTime")
            AppCIALog.e1("MtCrashCollector", "# CRASH TIME: $time")
        } catch (throwable: Throwable) {
            AppCIALog.e1("MtCrashCollector", "" + throwable)
        }
        AppCIALog.e1("MtCrashCollector", "# CRASH GROUND: " + map["crash_ground"])
        AppCIALog.e1("MtCrashCollector", "# CRASH TYPE: " + crashType)
        AppCIALog.e1("MtCrashCollector", "# CRASH MEMORY: " + GsonHelper.toString(map["crash_memory"]))
        AppCIALog.e1("MtCrashCollector", "# CRASH LAST ACTIVITY: " + map["activity"])
        AppCIALog.e1("MtCrashCollector", "# OTHER PARAMS: " + map["other_params"])
        AppCIALog.e1("MtCrashCollector", "# MEMORY FLAG: " + map["memory_flag"])
        AppCIALog.e1("MtCrashCollector", "# CRASH SUMMARY: \n " + map["crash_summary"])

        // This dispatch keys on the record's crash_type, not on the type passed to
        // printExceptionLog, and only adds extra lines: the build ID for native crashes, and heap
        // and memory data for the two OOM kinds.
        MTCrashTypes.handleType(crashType, object : MTCrashTypes.TypeCallback<Unit> {
            override fun onJavaCrash() {}

            override fun onNativeCrash() {
                AppCIALog.e1("MtCrashCollector", "# Native BuildID: \n " + map["build_id"])
            }

            override fun onJavaOOM() = printJavaOOMExtraLog(map)

            override fun onNativeOOM() = printNativeOOMExtraLog(map)

            override fun onANR() {}

            override fun onError() {}

            override fun onUnknown() {}
        })

        // Both stack fields hold JSON objects, and each key of the object becomes its own STACK
        // block.
        printJsonMapStack("CRASH", map["crash_stack_info"])
        printJsonMapStack("CRASH OTHER", map["crash_other_stack_info"])
        AppCIALog.e1("MtCrashCollector", "#++++++++++++++++++++++++++++++++++++++++++#")
    }

    /**
     * to print the crash log with some extra filed
     */
    internal fun printJavaOOMExtraLog(map: Map<String, String>) {
        AppCIALog.e1("MtCrashCollector", "# HProf Info: \n " + map["hprofInfo"])
        AppCIALog.e1("MtCrashCollector", "# MemoryRecord: \n " + map["memoryInfo"])
    }

    /**
     * to print the crash log with some extra filed
     */
    internal fun printNativeOOMExtraLog(map: Map<String, String>) {
        AppCIALog.e1("MtCrashCollector", "# Native Leak: \n " + GsonHelper.toString(map["nativeLeak"]))
        AppCIALog.e1("MtCrashCollector", "# MemoryRecord: \n " + GsonHelper.toString(map["memoryInfo"]))
    }

    private fun printAnrLog(map: Map<String, String>) {
        val context = GlobalParams.application ?: return

        // Most ANR lines go both to the log and into this buffer, which is saved to the
        // mtCiaAnrLog file at the end; lines printed without the buffer appear only in logcat.
        val sb = StringBuilder()
        printLog(ANR_TAG, "#++++++++++Record By MtCrash++++++++++#", sb)
        printLog(ANR_TAG, "# PKG NAME: " + CIAAppUtil.getPackageName(context), sb)
        printLog(ANR_TAG, "# SDK VER: " + map["cia_version"], sb)
        printLog(ANR_TAG, "# APP VER: " + CIAAppUtil.getVersionName(context), sb)
        printLog(ANR_TAG, "# VARIANT ID: " + map["variant_id"], sb)
        printLog(ANR_TAG, "# LOG ID: " + map["log_id"], sb)
        try {
            val startTime = TombstoneParserUtil.formatTime(map["anr_appstart_time"]?.toLong() ?: -1L)
            val time = TombstoneParserUtil.formatTime(map["anr_time"]?.toLong() ?: -1L)
            printLog(ANR_TAG, "# APP START TIME: $startTime", sb)
            printLog(ANR_TAG, "# ANR TIME: $time", sb)
        } catch (throwable: Throwable) {
            AppCIALog.w1(
                ANR_TAG,
                "" + throwable
            )
        }

        printLog(ANR_TAG, "# ANR GROUND: " + map["anr_ground"], sb)
        printLog(ANR_TAG, "# ANR MEMORY: " + map["anr_memory"], sb)
        printLog(
            ANR_TAG, "# ANR LAST ACTIVITY: " + map["activity"]
        )
        printLog(ANR_TAG, "# OTHER PARAMS: " + map["other_params"], sb)
        printLog(ANR_TAG, "# MEMORY FLAG: " + map["memory_flag"])
        printLog(ANR_TAG, "# ANR SUMMARY: \n " + map["anr_summary"], sb)

        printJsonMapStack("ANR", map["anr_stack_info"], ANR_TAG, sb)
        printJsonMapStack("ANR OTHER", map["anr_other_stack_info"], ANR_TAG, sb)
        printLog(ANR_TAG, "# ANR METHOD INFO: \n " + map["method_info"], sb)

        // Only the part of anr_log before the first main-log tail marker is kept. For "A---------
        // tail end of log mainB" that part is "A". Text without the marker is kept whole, and a
        // missing key yields an empty string through getElement.
        val log = getElement(map["anr_log"]?.split("--------- tail end of log main") ?: listOf(), 0)
        printLog(ANR_TAG, "# ANR LOG: \n $log", sb)

        // looper_message is a JSON array, and only its size is logged. Each element is appended to
        // the buffer alone, so the messages reach the file but not logcat.
        val list = if (map["looper_message"].isNullOrEmpty()) {
            listOf()
        } else {
            GsonHelper.toList<Any>(map["looper_message"])
        }
        printLog(ANR_TAG, "# Looper MSG: " + list.size, sb)
        for (item in list) {
            sb.append("\n$item")
        }
        printLog(ANR_TAG, "#++++++++++++++++++++++++++++++++++++++++++#")
        // FileOutputStream truncates the file, so each ANR replaces the previous content instead
        // of adding to it.
        writeFile(context, "mtCiaAnrLog", sb.toString())
    }

    private fun printErrorLog(map: Map<String, String>) {
        val context = GlobalParams.application ?: return

        AppCIALog.e1(ERROR_TAG, "#++++++++++Record By MtCrash++++++++++#")
        AppCIALog.e1(ERROR_TAG, "# PKG NAME: " + CIAAppUtil.getPackageName(context))
        AppCIALog.e1(ERROR_TAG, "# SDK VER: " + map["cia_version"])
        AppCIALog.e1(ERROR_TAG, "# APP VER: " + CIAAppUtil.getVersionName(context))
        AppCIALog.e1(ERROR_TAG, "# VARIANT ID: " + map["variant_id"])
        AppCIALog.e1(ERROR_TAG, "# LOG ID: " + map["log_id"])
        try {
            val startTime = TombstoneParserUtil.formatTime(map["error_appstart_time"]?.toLong() ?: -1L)
            val time = TombstoneParserUtil.formatTime(map["error_time"]?.toLong() ?: -1L)
            AppCIALog.e1(ERROR_TAG, "# APP START TIME: $startTime")
            AppCIALog.e1(ERROR_TAG, "# ERROR TIME: $time")
        } catch (throwable: Throwable) {
            AppCIALog.e1(ERROR_TAG, "" + throwable)
        }
        AppCIALog.e1(ERROR_TAG, "# ERROR GROUND: " + map["error_ground"])
        AppCIALog.e1(ERROR_TAG, "# ERROR MEMORY: " + GsonHelper.toString(map["error_memory"]))
        AppCIALog.e1(ERROR_TAG, "# ERROR LAST ACTIVITY: " + map["activity"])
        AppCIALog.e1(ERROR_TAG, "# OTHER PARAMS: " + map["other_params"])
        AppCIALog.e1(ERROR_TAG, "# ERROR SUMMARY: \n " + map["error_summary"])
        // Error records have no type-specific section, so only their stack map follows the
        // summary.
        printJsonMapStack("ERROR", map["error_stack_info"], ERROR_TAG)
        AppCIALog.e1(ERROR_TAG, "#++++++++++++++++++++++++++++++++++++++++++#")
    }

    private fun printJsonMapStack(
        typeStr: String,
        jsonMapStackStr: String?,
        tag: String = "MtCrashCollector",
        sb: StringBuilder? = null
    ) {
        // Null or empty JSON, JSON that parses to null, and an empty object all print nothing.
        if (jsonMapStackStr.isNullOrEmpty()) {
            return
        }
        val map = GsonHelper.toHashMap<String, Any>(jsonMapStackStr)
        if (map.isNullOrEmpty()) {
            return
        }
        for ((key, value) in map) {
            printLog(tag, "# $typeStr STACK: $key\n $value", sb)
        }
    }

    private fun printLog(
        tag: String,
        msg: String,
        sb: StringBuilder? = null
    ) {
        // The newline goes before each message, so the buffer starts with an empty line and has no
        // trailing newline.
        sb?.append("\n" + msg)
        AppCIALog.e1(tag, msg)
    }

    private fun writeFile(
        context: Context,
        logName: String,
        content: String
    ) {
        val fos = try {
            // externalCacheDir can be null when external storage is unavailable, and any failure
            // to open the file is logged, after which the method returns without writing.
            FileOutputStream(File(context.externalCacheDir, logName))
        } catch (throwable: Throwable) {
            AppCIALog.w1("", throwable.toString())
            return
        }
        // Errors while opening or writing are logged with an empty tag.
        try {
            val charset = Charset.forName("UTF-8")
            fos.write(content.toByteArray(charset))
            fos.flush()
            fos.close()
        } catch (throwable: Throwable) {
            AppCIALog.w1("", throwable.toString())
        } finally {
            try {
                fos.close()
            } catch (e: IOException) {
            }
        }
    }

    private fun getElement(
        list: List<String>,
        index: Int
    ): String {
        // Returns an empty string instead of throwing for a negative or out-of-range index, for
        // example index 0 of an empty list.
        return if (index < 0 || list.size <= index) "" else list[index]
    }
}
