package com.renvozo.belrovio.business.creation.guide

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf

/**
 * Holds the guide's visibility and pending flag as observable state.
 */
@Stable
class CreationGuideState(initiallyVisible: Boolean) {
    /**
     * Both flags are observable state, so composables that read them recompose when either
     * changes.
     */
    val visible = mutableStateOf(initiallyVisible)
    val pending = mutableStateOf(false)
    /**
     * A read-only view; writes go through pending.value.
     */
    val isPending: Boolean
        get() = pending.value
}
