/*
 * Cleans up the quick-action globals when its disposable effect ends. It clears the listener only
 * if its owner still holds the handle. During a configuration change it leaves the login gate and
 * the current action as they are.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.LoginRequester
import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import com.renvozo.belrovio.business.main.MainQuickActionState

class QuickActionDisposer(
    private val owner: Any,
    private val activity: Activity?,
    private val loginGate: LoginRequester
) : DisposableEffectResult {
    override fun dispose() {
        // The identity check keeps a newer owner's registration.
        if (MainQuickActionState.quickActionHandle === owner) {
            MainQuickActionState.quickActionHandle = null
            MainQuickActionState.quickActionListener = null
        }
        val isChangingConfigurations = activity?.isChangingConfigurations == true
        if (isChangingConfigurations) {
            return
        }
        loginGate.dismiss()
        MainQuickActionState.currentQuickAction = null
    }
}
