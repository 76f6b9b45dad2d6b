/*
 * Holds shared mutable defaults as process-wide vars, initially 10 or null.
 */
package com.renvozo.belrovio.foundation.debug.panel

internal object BraleVioDefaults {
    var durationSeconds = 10
    var preset: NetworkPreset? = null
    var delaySeconds = 10
    var timeoutDelaySeconds = 10
}
