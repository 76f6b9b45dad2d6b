package logging.core

/**
 * Every field is mutable and defaults to null, so an event can start empty and be filled later.
 */
class LogEvent(
    var tag: String? = null,
    var loggable: Loggable? = null,
    var writer: LogWriter? = null,
    var formatter: LogFormatter? = null,
    var message: String? = null
)
