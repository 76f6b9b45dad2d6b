/*
 * Handles a network preset selection with the same two guards as the membership handler: enabled
 * first, then SDK info present. A preset that needs a duration is only stored in selectedPreset
 * and applied by a later step. Any other preset is dropped while busy is true, or else
 * setNetworkAsync is launched with null as its second argument. The call also gets the busy flag,
 * the state holders and the hour, minute and second counters.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.res.Resources
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.toast.ToastHelper

class SetNetworkHandler(
    val enabled: MutableState<Boolean>,
    val sdkInfo: MutableState<String?>,
    val selectedPreset: MutableState<NetworkPreset?>,
    val scope: CoroutineScope,
    val busy: MutableState<Boolean>,
    val activity: BraleVioSettingsActivity,
    val resources: Resources,
    val networkState: MutableState<Boolean>,
    val durationHours: MutableIntState,
    val durationMinutes: MutableIntState,
    val durationSeconds: MutableIntState,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The argument must be a NetworkPreset, otherwise the cast throws ClassCastException.
        val preset = p1 as NetworkPreset

        if (!enabled.value) {
            ToastHelper.show(R.string.debug_mock_sdk_enable_first)
            return
        }

        if (sdkInfo.value == null) {
            ToastHelper.show(R.string.debug_mock_sdk_not_ready)
            return
        }

        // Presets that need a duration are applied later, once one has been picked.
        if (preset.needsDuration) {
            selectedPreset.value = preset
            return
        }

        // This check comes after the duration branch, so a preset that needs a duration can still
        // be stored while a request is running.
        if (busy.value) return

        scope.launch {
            setNetworkAsync(
                preset, null, activity, resources, busy, networkState, sdkInfo,
                durationHours, durationMinutes, durationSeconds,
            )
        }
    }
}
