package logging

/**
 * Logs a caught failure, with its throwable, through PugLogger.
 */
object ErrorLogger {

    fun logError(message: String, tag: String?, tr: Throwable) {
        PugLogger.error(tag, message, tr)
    }
}
