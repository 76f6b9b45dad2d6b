/*
 * Gathers log data and formats values for the Pug logger. getLogCatFile dumps the main and crash
 * logcat buffers into a file under the app's files directory and wraps it as a FileEntry, with an
 * atomic flag so that concurrent callers do not run logcat at once. The print and upload helpers
 * send text to Pug's output and to PugMonitor's APM reporting as message or error type. The
 * formatting helpers turn throwables, arrays and byte counts into strings.
 */
package com.renvozo.pug.util

import android.annotation.SuppressLint

import com.renvozo.library.optimus.apm.File.FileEntry
import com.renvozo.pug.core.Pug
import com.renvozo.pug.core.PugImplEnum
import com.renvozo.pug.monitor.PugMonitor

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

internal object LogUtil {

    /**
     * True while a logcat dump is running; it is claimed by compareAndSet and cleared in the
     * finally block.
     */
    private val isLogcatWrite = AtomicBoolean(false)

    @SuppressLint("SdCardPath")
    @JvmStatic
    fun getLogCatFile(): FileEntry? {
        val file: FileEntry?
        val context = PugImplEnum.INSTANCE.appContext
        // A null context or files directory leaves filePath null, so no file is returned.
        val filePath = context?.filesDir?.takeIf { context != null && it is File }?.absolutePath
        if (filePath.isNullOrEmpty()) {
            file = null
        } else {
            val logcatFile = File(filePath, "cachedLogcat.log")
            // Only one caller dumps at a time; a caller that loses the race skips the dump and
            // returns whatever file already exists, which may still be partly written.
            if (isLogcatWrite.compareAndSet(false, true)) {
                if (logcatFile.exists()) {
                    // Removes the previous dump so the result holds only this run's output.
                    logcatFile.delete()
                }
                // -d dumps the buffers and exits instead of streaming, -v time prefixes each line
                // with a timestamp, and -f writes to the file.
                val command = listOf(
                    "logcat",
                    "-b",
                    "main",
                    "-b",
                    "crash",
                    "-d",
                    "-v",
                    "time",
                    "-f",
                    logcatFile.absolutePath
                )
                var process: Process? = null
                try {
                    isLogcatWrite.set(true)
                    process = Runtime.getRuntime().exec(command.toTypedArray())
                    // Blocks until logcat exits so the file is complete before it is checked
                    // below.
                    process.waitFor()
                    Pug.print("Pug-Internal", "getLogcat")
                } catch (t: Throwable) {
                    Pug.e("Pug-Internal", t)
                } finally {
                    try {
                        process?.destroy()
                    } catch (t: Throwable) {
                        Pug.e("Pug-Internal", t)
                    }
                    isLogcatWrite.set(false)
                }
            } else {
                Pug.print("Pug-Internal", "${logcatFile.exists()}logcat is write and fileExist=")
            }
            Pug.print(
                "Pug-Internal",
                "Logcat exist: ${logcatFile.exists()}  path: ${logcatFile.absoluteFile}"
            )
            // If logcat failed and wrote nothing, null is returned.
            file = if (logcatFile.exists()) FileEntry(
                logcatFile,
                "logApm"
            ) else null
        }
        return file
    }

    fun uploadMsgLog(msg: String) {
        PugMonitor.uploadToApm(
            msg,
            PugMonitor.ReportType.Msg
        )
    }

    fun uploadErrLog(msg: String) {
        PugMonitor.uploadToApm(
            msg,
            PugMonitor.ReportType.Error
        )
    }

    @JvmStatic
    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }
        var t: Throwable? = tr
        while (t != null) {
            // An UnknownHostException anywhere in the cause chain suppresses the whole trace and
            // gives an empty string.
            if (t is UnknownHostException) {
                return ""
            }
            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    @JvmStatic
    fun addTraceIfDebug(msg: String): String {
        return msg
    }

    @JvmStatic
    fun formatMsg(msg: String?, vararg args: Any?): String {
        // With no args the message is returned as is, so a literal % is not parsed; formatMsg("%d
        // ms", 12) gives "12 ms".
        return msg?.let {
            if (args.isEmpty()) it else String.format(it, *args)
        } ?: "Undefined_Pug_Message"
    }

    @JvmStatic
    fun b2Mb(b: Long): String {
        return "${b2MbValue(b)}MB"
    }

    // megabytes rounded to two decimals
    @JvmStatic
    fun b2MbValue(b: Long): Float {
        // For example, 1572864 bytes is 1.5 MB, scaled to 150 before rounding and divided by 100
        // afterwards.
        return (1.0 * b / (1024 * 1024) * 100).roundToInt().toFloat() / 100
    }

    fun print(msg: String) {
        Pug.print("Pug-Internal", msg)
    }

    fun printE(msg: String) {
        Pug.printE("Pug-Internal", msg)
    }

    fun printAndUploadMsgLog(msg: String) {
        print(msg)
        uploadMsgLog(msg)
    }

    fun printAndUploadErrLog(msg: String) {
        printE(msg)
        uploadErrLog(msg)
    }

    /**
     * Null gives null; strings and boxed primitives use toString, throwables use
     * getStackTraceString, arrays list their contents (nested arrays deeply), and any other type,
     * such as a List, gives a fixed placeholder.
     */
    @JvmStatic
    fun toString(any: Any?): String? {
        return when {
            any == null -> null
            any is String
                    || any is Boolean
                    || any is Int
                    || any is Long
                    || any is Double
                    || any is Float
                    || any is Byte
                    || any is Short
                    || any is Char -> {
                any.toString()
            }
            any is Throwable -> {
                getStackTraceString(any)
            }
            any is BooleanArray -> any.contentToString()
            any is ByteArray -> any.contentToString()
            any is CharArray -> any.contentToString()
            any is ShortArray -> any.contentToString()
            any is IntArray -> any.contentToString()
            any is LongArray -> any.contentToString()
            any is FloatArray -> any.contentToString()
            any is DoubleArray -> any.contentToString()
            any is Array<*> -> any.contentDeepToString()
            else -> "Undefined_Pug_Object_Type"
        }
    }
}
