package logging.core

import com.renvozo.konnect.logger.Severity
import logsink.LogSink

interface LogWriter {
    /**
     * One shared LogSink serves as the default writer for Logger and its builder.
     */
    companion object LogWriterDefaults {
        val sink: LogSink = LogSink()
    }

    fun write(formatter: LogFormatter, severity: Severity, tag: String?, prefix: String?, message: String)
}
