/*
 * Holds a tag, loggable, writer and formatter and copies all four into each LogEvent it creates.
 * The Builder lets only the tag vary and takes the shared default loggable, writer and formatter.
 * The companion defaultLogger uses those same defaults with no tag.
 */
package logging.core

open class Logger(
    val tag: String?,
    val loggable: Loggable,
    val writer: LogWriter,
    val formatter: LogFormatter
) {
    /**
     * The message becomes the event's prefix when it logs, so with the default formatter a null
     * message prints as empty brackets.
     */
    fun createEvent(message: String?): LogEvent {
        return LogEvent(
            tag = this.tag,
            loggable = this.loggable,
            writer = writer,
            formatter = formatter,
            message = message
        )
    }

    class Builder {
        var tag: String? = null
        val loggable: Loggable = Loggable.LoggableDefaults.instance
        val writer: LogWriter = LogWriter.LogWriterDefaults.sink
        val formatter = LogFormatter.LogFormatterDefaults.instance

        fun withTag(tag: String?): Builder = apply { this.tag = tag }

        fun build(): Logger = DefaultLogger(tag, loggable, writer, formatter)
    }

    class DefaultLogger(tag: String?, loggable: Loggable, writer: LogWriter, formatter: LogFormatter) :
        Logger(tag, loggable, writer, formatter)

    companion object {
        val defaultLogger = DefaultLogger(
            tag = null,
            loggable = Loggable.LoggableDefaults.instance,
            writer = LogWriter.LogWriterDefaults.sink,
            formatter = LogFormatter.LogFormatterDefaults.instance
        )
    }
}
