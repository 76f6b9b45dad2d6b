package com.renvozo.belrovio.foundation.debug.panel

/**
 * Process-wide mutable values; any write stays until the process ends.
 */
object BraleVioDefaults {
    var networkModesCount = 10
    var selectedMode: NetworkPreset? = null
    var memTrimCount = 10
    var lowMemCount = 10
}
