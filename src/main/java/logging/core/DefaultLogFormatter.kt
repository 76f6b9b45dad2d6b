package logging.core

import com.renvozo.konnect.logger.Severity
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

class DefaultLogFormatter : LogFormatter {

    /**
     * The clock is read once, so the time fields and the milliseconds describe the same instant.
     */
    @OptIn(ExperimentalTime::class)
    override fun format(severity: Severity, tag: String?, prefix: String?, message: String): String {
        // Get the current epoch milliseconds
        val currentTimeMillis = Clock.System.now().toEpochMilliseconds()

// Convert the epoch milliseconds to an Instant
        val instant = Instant.fromEpochMilliseconds(currentTimeMillis)

// Convert the Instant to a LocalDateTime in the default time zone
        val dateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())

// Extract milliseconds from the current time in milliseconds
        val milliseconds = currentTimeMillis % 1000

// Format hours, minutes, and seconds to always be two digits
        val hour = dateTime.hour.toString().padStart(2, '0')
        // Padding keeps the width fixed. For 9:05:03 and 42 ms the result is "09:05:03.042".
        val minute = dateTime.minute.toString().padStart(2, '0')
        val second = dateTime.second.toString().padStart(2, '0')

// Format the milliseconds to always be three digits
        val millisecondsFormatted = milliseconds.toString().padStart(3, '0')

// Use StringBuilder to construct the formatted time string
        val builder = StringBuilder("[$hour:$minute:$second.$millisecondsFormatted][")
        // The output shape is "[09:05:03.042][icon][INFO][tag][prefix] message".
        builder.append(severity.icon)
        builder.append("][")
        builder.append(severity.toString())
        builder.append("]")
        // The tag brackets are left out when the tag is null.
        if (tag != null) {
            builder.append("[")
            builder.append(tag)
            builder.append("]")
        }
        // The prefix brackets are always written, unlike the tag's.
        builder.append("[")
            .append(prefix ?: "")
            .append("]")
            .append(" ")
        return builder.append(message).toString()
    }
}
