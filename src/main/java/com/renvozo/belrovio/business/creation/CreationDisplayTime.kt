/*
 * Turns an optional timestamp string into the short creation-time label shown on cards.
 * rememberCreationDisplayNow supplies a clock value that a coroutine refreshes once a minute, so
 * callers pass it in as now and the labels recompose as time passes. creationDisplayTimeText
 * parses the string into an Instant by trying several formats. creationDisplayTimeState then picks
 * a bucket, which the text function maps to a string resource or a formatted date.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import java.time.DateTimeException
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay

/** A creation time as the cards show it: relative up to a week, then a date. */
sealed interface CreationDisplayTimeState

/**
 * Space-separated date and time with seconds, tried before the ISO local form.
 */
val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
/**
 * Used for older dates in the current year; dateFormatter is used when the year differs.
 */
val monthDayFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MM-dd")
val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

@Composable
internal fun rememberCreationDisplayNow(): Instant {
    // Remembered so that recompositions share one state; the Unit-keyed effect starts a single
    // loop for the composition's lifetime and cancels it when the composition leaves.
    val now = remember { mutableStateOf(Instant.now()) }
    LaunchedEffect(Unit) {
        updateNowEveryMinute(now)
    }
    return now.value
}

@Composable
internal fun creationDisplayTimeText(timestamp: String?, now: Instant): String {
    // Timestamps without zone information are interpreted as UTC+8.
    val chinaOffset = ZoneOffset.ofHours(8)
    // A null or blank string gives null and so an empty label. The parsers run in order: offset
    // form, then UTC instant, then the two zone-less forms read at UTC+8. The first parser that
    // succeeds wins.
    val instant = timestamp
        ?.takeIf { it.isNotBlank() }
        ?.let { value ->
            try {
                OffsetDateTime.parse(value).toInstant()
            } catch (_: DateTimeException) {
                try {
                    Instant.parse(value)
                } catch (_: DateTimeException) {
                    val dateTime = try {
                        LocalDateTime.parse(value, dateTimeFormatter)
                    } catch (_: DateTimeException) {
                        try {
                            LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                        } catch (_: DateTimeException) {
                            null
                        }
                    }
                    try {
                        // A failure while applying the offset also ends as null instead of
                        // throwing.
                        dateTime?.atZone(chinaOffset)?.toInstant()
                    } catch (_: DateTimeException) {
                        null
                    }
                }
            }
        }

    // now comes from the caller so that the label follows the minute ticks.
    return when (val state = creationDisplayTimeState(instant, now)) {
        JustNow -> stringResource(R.string.creation_time_just_now)
        is MinutesAgo -> stringResource(R.string.creation_time_minutes_ago, state.value)
        is HoursAgo -> stringResource(R.string.creation_time_hours_ago, state.value)
        is DaysAgo -> stringResource(R.string.creation_time_days_ago, state.value)
        is AbsoluteDate -> state.value
        Unavailable -> ""
    }
}

private fun creationDisplayTimeState(instantOrNull: Instant?, now: Instant): CreationDisplayTimeState {
    // Absolute dates use the device zone, not the UTC+8 parsing offset.
    val zoneId = ZoneId.systemDefault()
    if (instantOrNull == null) return Unavailable

    // Timestamps in the future clamp to zero and show as just now.
    val duration = Duration.between(instantOrNull, now).coerceAtLeast(Duration.ZERO)
    return when {
        duration < Duration.ofMinutes(1) -> JustNow
        // toMinutes truncates, so 90 seconds gives 1 and 59 minutes 59 seconds gives 59.
        duration < Duration.ofHours(1) -> MinutesAgo(duration.toMinutes())
        duration < Duration.ofHours(24) -> HoursAgo(duration.toHours())
        // The bound is inclusive: exactly seven days shows 7 days, and one second more shows a
        // date. 36 hours gives 1.
        duration <= Duration.ofDays(7) -> DaysAgo(duration.toDays())
        else -> {
            val date = instantOrNull.atZone(zoneId).toLocalDate()
            val nowDate = now.atZone(zoneId).toLocalDate()
            AbsoluteDate(date.format(if (date.year == nowDate.year) monthDayFormatter else dateFormatter))
        }
    }
}

private suspend fun updateNowEveryMinute(now: MutableState<Instant>) {
    while (true) {
        // Waits first because the initial value was set when the state was created.
        delay(1.minutes)
        now.value = Instant.now()
    }
}
