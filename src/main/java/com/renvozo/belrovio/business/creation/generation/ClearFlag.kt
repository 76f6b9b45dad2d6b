package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState

/** Clears a running flag once the candidate action that set it has ended. */
internal fun clearFlag(flag: MutableState<Boolean>) {
    flag.value = false
}
