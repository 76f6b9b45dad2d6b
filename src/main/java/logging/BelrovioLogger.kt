package logging

import com.renvozo.konnect.logger.Severity
import logging.core.Logger

object BelrovioLogger {

    /**
     * One client tagged "Belrovio" is shared by every call, and each call creates a new event for
     * the given tag.
     */
    val client = Logger.Builder()
        .withTag("Belrovio")
        .build()

    fun logInfo(tag: String?, message: String) {
        client.createEvent(tag).log(Severity.INFO, message)
    }

    fun logError(tag: String?, message: String) {
        client.createEvent(tag).log(Severity.ERROR, message)
    }

    fun logWarn(tag: String?, message: String) {
        client.createEvent(tag).log(Severity.WARN, message)
    }

}
