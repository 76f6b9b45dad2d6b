/*
 * Gathers a diagnostic snapshot for an error from a given source and thread, returned as a string
 * map. collectError is the only entry point. It formats the handler's creation time and the
 * current time, renders the stack trace and checks foreground state. It also pulls recent logcat
 * output and /proc/meminfo text through private helpers. A global flag or low memory replaces the
 * logcat part with a placeholder string.
 */
package com.renvozo.library.appcia.crash.core

import android.annotation.SuppressLint
import android.os.Process
import android.text.TextUtils
import com.renvozo.library.appcia.base.activitytask.MTActivityMonitor
import com.renvozo.library.appcia.base.log.AppCIALog
import com.renvozo.library.appcia.crash.utils.MemoryUtil
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 捕获信息自定义级别的错误处理（多个来源）
 */
internal class MTErrorHandler @SuppressLint("SimpleDateFormat") constructor() {
    /**
     * Captured when the handler is constructed, so "Start time" reports when this instance was
     * created rather than when the error happened.
     */
    private val mStartTime: Date? = Date()

    fun collectError(
        errorSource: Int,
        tr: Throwable,
        td: Thread
    ): Map<String, String> {
        // Built on each call. The pattern gives millisecond precision and a numeric zone offset,
        // and Locale.US keeps digits fixed whatever the device locale.
        val sdf = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.US
        )
        val timeStart = sdf.format(mStartTime)
        val timeNow = sdf.format(Date())
        val stackTrace = getStackTrace(tr)
        val foreground = if (isForeground) "yes" else "no"
        val tid = td.id
        val tname = td.name
        // Asks for up to 200 main-buffer lines and 50 each from the system and events buffers.
        val logcat = getLogcat(
            200,
            50,
            50
        )
        val memoryInfo = memoryInfo

        // Nine entries stay below the resize threshold of 12 (16 × 0.75); the map does not keep
        // insertion order.
        val errorMap: MutableMap<String, String> =
            HashMap(16)
        errorMap["foreground"] = foreground
        errorMap["Crash time"] = timeNow
        errorMap["java stacktrace"] = stackTrace
        errorMap["logcat"] = logcat
        errorMap["memory info"] = memoryInfo
        errorMap["tname"] = tname
        errorMap["tid"] = tid.toString()
        errorMap["Start time"] = timeStart
        errorMap[keyErrorSource] = errorSource.toString()

        return errorMap
    }

    private fun getFileContent(pathname: String): String {
        return getFileContent(pathname, 0)
    }

    /**
     * Trims each line and skips blank ones, and maxLineCount 0 means no limit. Only non-empty
     * lines count toward the limit: with limit 3 and 5 non-empty lines it emits 3 indented lines,
     * then "......" and "(number of records: 5)". A read failure is logged, and whatever was
     * gathered is returned.
     */
    private fun getFileContent(
        pathname: String, maxLineCount: Int
    ): String {
        val ret = StringBuilder()
        var total = 0
        var br: BufferedReader? = null
        try {
            br = BufferedReader(FileReader(pathname))
            var line: String?
            while ((br.readLine().also { line = it }) != null) {
                val trimmedLine = line!!.trim { it <= ' ' }
                if (trimmedLine.isNotEmpty()) {
                    total++
                    if (maxLineCount == 0 || total <= maxLineCount) {
                        ret.append("  ")
                        ret.append(trimmedLine)
                        ret.append("\n")
                    }
                }
            }
            if (1 <= maxLineCount && maxLineCount < total) {
                ret.append("  ......\n")
                ret.append("  (number of records: ")
                ret.append(total)
                ret.append(")\n")
            }
        } catch (e: Exception) {
            AppCIALog.d1(
                "MtCrashCollector",
                "Util getInfo($pathname) failed",
                e
            )
        } finally {
            // Close is attempted even after a failure; a failing close is ignored so it cannot
            // replace the result.
            try {
                br?.close()
            } catch (ignored: Exception) {
            }
        }

        return ret.toString()
    }

    /**
     * Appends the main, system and events buffers in that order under a "logcat:" header; a count
     * of zero or less skips that buffer.
     */
    private fun getLogcat(
        mainLines: Int,
        systemLines: Int,
        eventLines: Int
    ): String {
        if (!GlobalParams.enableCustomErrorUploadOfLogcat) {
            return "No upload by default"
        }
        // 现在的内存不足就放弃获取
        if (MemoryUtil.isLowLimitMemory()) {
            return "The current available memory is insufficient"
        }
        val pid = Process.myPid()
        val ret = StringBuilder("logcat:\n")

        if (mainLines > 0) {
            getLogcatByBufferName(
                pid,
                ret,
                "main",
                mainLines,
                'D'
            )
        }
        if (systemLines > 0) {
            getLogcatByBufferName(
                pid,
                ret,
                "system",
                systemLines,
                'W'
            )
        }
        if (eventLines > 0) {
            getLogcatByBufferName(
                pid,
                ret,
                "events",
                eventLines,
                'I'
            )
        }
        return ret.append("\n").toString()
    }

    /**
     * Runs logcat once in dump mode (-d) so it exits after printing. Output is limited to the last
     * lines entries of buffer name, this pid, and every tag at priority or above. The header with
     * the full command is appended first, so it stays even if the command fails.
     */
    private fun getLogcatByBufferName(
        pid: Int,
        ret: StringBuilder,
        name: String,
        lines: Int,
        priority: Char
    ) {
        val pids = pid.toString()
        val pidFilter = StringBuilder(" ").append(pids).append(" ").toString()

        val cmds = arrayOf(
            "/system/bin/logcat",
            "-b",
            name,
            "-d",
            "-v",
            "threadtime",
            "-t",
            lines.toString(),
            "--pid",
            pids,
            "*:$priority"
        )
        ret.append("--------- tail end of log ")
            .append(name)
            .append(" (").append(TextUtils.join(" ", cmds)).append(")\n")
        var bf: BufferedReader? = null
        var process: java.lang.Process? = null
        try {
            val command =
                cmds.toMutableList()
            val builder = ProcessBuilder()
            builder.command(command)
            process = builder.start()
            bf = BufferedReader(
                InputStreamReader(process.getInputStream())
            )
            var line: String?
            while ((bf.readLine().also { line = it }) != null) {
                ret.append(line).append("\n")
            }
        } catch (e: Exception) {
            AppCIALog.w1(
                "MtCrashCollector",
                "Util run logcat command failed:$e"
            )
        } finally {
            try {
                if (bf != null) {
                    bf.close()
                }
            } catch (ignored: IOException) {
            }
            // Destroyed in finally so no logcat child process outlives the call.
            process?.destroy()
        }
    }

    /**
     * Reads /proc/meminfo with no line limit, so the whole file is included.
     */
    private val memoryInfo: String
        get() {
            return ("memory info:"
                    + "System Summary (From: /proc/meminfo)"
                    + getFileContent("/proc/meminfo"))
        }

    /**
     * The PrintWriter is closed before the StringWriter is read, which flushes the whole trace,
     * causes included, into the string.
     */
    private fun getStackTrace(tr: Throwable): String {
        return StringWriter().use { stringWriter ->
            PrintWriter(stringWriter).use { pw ->
                tr.printStackTrace(pw)
            }
            stringWriter.toString()
        }
    }

    private val isForeground: Boolean
        get() = MTActivityMonitor.isApplicationForeground

    companion object {
        /**
         * Static for Java callers; it is the key under which collectError stores errorSource.
         */
        @JvmStatic
        val keyErrorSource: String = "keyErrorSource"
    }

}
