/*
 * Clears the recognizing flag when submitting is false; a true submitting leaves the flag
 * unchanged.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.runtime.MutableState

internal suspend fun recognizingStateEffect(submitting: Boolean, recognizing: MutableState<Boolean>) {
    if (!submitting) {
        recognizing.value = false
    }
}
