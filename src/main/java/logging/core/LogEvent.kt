package logging.core

import com.renvozo.konnect.logger.Severity

/**
 * Every field is mutable and defaults to null, so an event can start empty and be filled later.
 */
class LogEvent(
    var tag: String? = null,
    var loggable: Loggable? = null,
    var writer: LogWriter? = null,
    var formatter: LogFormatter? = null,
    var message: String? = null
) {
    /**
     * Writes [text] at [severity] through the event's writer and formatter, the event's own
     * message standing as the prefix after the tag. An event missing either writes nothing.
     */
    fun log(severity: Severity, text: String) {
        val writer = writer ?: return
        val formatter = formatter ?: return
        writer.write(formatter, severity, tag, message, text)
    }
}
