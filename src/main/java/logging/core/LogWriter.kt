package logging.core

import com.renvozo.konnect.logger.Severity

interface LogWriter {
    /**
     * One shared AndroidLogWriter serves as the default writer for Logger and its builder.
     */
    companion object LogWriterDefaults {
        val sink: LogWriter = AndroidLogWriter()
    }

    fun write(formatter: LogFormatter, severity: Severity, tag: String?, prefix: String?, message: String)
}
