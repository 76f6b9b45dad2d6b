/*
 * Sends formatted lines to Android's system log: write formats through the given formatter, caps
 * the result at 1000 characters, then writeLog maps the severity to the matching Log call.
 */
package logging.core

import android.util.Log
import com.renvozo.konnect.logger.Severity

class AndroidLogWriter : LogWriter{
    override fun write(
        formatter: LogFormatter,
        severity: Severity,
        tag: String?,
        prefix: String?,
        message: String
    ) {
        val formatted = formatter.format(severity, tag, prefix, message)
        val resolvedTag = tag ?: "Logger"
        // Longer lines keep 997 characters plus "...", so a 1500-character line, for example, is
        // written as exactly 1000.
        if (formatted.length > 1000) {
            writeLog(
                severity,
                resolvedTag,
                formatted.take(997) + "..."
            )
        } else {
            writeLog(severity, resolvedTag, formatted)
        }
    }

    companion object {
        @JvmStatic
        fun writeLog(severity: Severity, tag: String, message: String) {
            when (severity) {
                Severity.INFO -> Log.i(tag, message)
                Severity.DEBUG -> Log.d(tag, message)
                Severity.WARN -> Log.w(tag, message)
                Severity.ERROR -> Log.e(tag, message, null)
            }
        }
    }
}
