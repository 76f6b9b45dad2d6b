package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.MutableState
import java.time.Instant
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.delay

/**
 * Never returns on its own; it stops only when the calling coroutine is cancelled. The first
 * update lands one minute after start.
 */
private suspend fun updateNowEveryMinute(now: MutableState<Instant>) {
    while (true) {
        delay(1.minutes)
        now.value = Instant.now()
    }
}
