/*
 * Defines log-line formatting and keeps one shared DefaultLogFormatter as Logger's default
 * formatter.
 */
package logging.core

import com.renvozo.konnect.logger.Severity

interface LogFormatter {
    object LogFormatterDefaults {
        val instance: DefaultLogFormatter = DefaultLogFormatter()
    }

    fun format(severity: Severity, tag: String?, prefix: String?, message: String): String
}
