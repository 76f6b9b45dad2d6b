/*
 * Handles a membership selection after two guards: mock SDK use must be enabled and SDK info must
 * be loaded, otherwise a toast is shown and nothing runs. While membershipValue is true, new
 * selections are dropped. Otherwise setMembershipAsync is launched in the given scope.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.toast.ToastHelper

class SetMembershipHandler(
    val enabled: MutableState<Boolean>,
    val sdkInfo: MutableState<String?>,
    val membershipValue: MutableState<Boolean>,
    val membershipState: MutableState<Boolean>,
    val activity: BraleVioSettingsActivity,
    val scope: CoroutineScope,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // The argument must be a String, otherwise the cast throws ClassCastException.
        val value = p1 as String

        if (!enabled.value) {
            ToastHelper.show(R.string.debug_mock_sdk_enable_first)
            return
        }

        if (sdkInfo.value == null) {
            ToastHelper.show(R.string.debug_mock_sdk_not_ready)
            return
        }

        // Ignore taps while a previous request is still running.
        if (membershipValue.value) return

        // invoke returns at once, and the request finishes later in the coroutine.
        scope.launch {
            setMembershipAsync(activity, value, membershipValue, membershipState)
        }
    }
}
