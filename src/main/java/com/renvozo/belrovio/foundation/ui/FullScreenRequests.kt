package com.renvozo.belrovio.foundation.ui

import androidx.compose.runtime.mutableIntStateOf

/** How many screens ask for full screen now; the main shell hides the system bars while any does. */
object FullScreenRequests {
    val count = mutableIntStateOf(0)
}
