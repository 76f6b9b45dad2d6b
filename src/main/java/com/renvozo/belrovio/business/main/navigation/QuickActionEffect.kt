/*
 * The body of a DisposableEffect. It publishes the owner and a listener that forwards each
 * MainQuickAction to coordinator.handleQuickAction through the global MainQuickActionState. It
 * then delivers any action that was stored while no listener existed. It returns a
 * QuickActionDisposer built from the owner, the activity and the login service.
 */
package com.renvozo.belrovio.business.main.navigation

import app.account.LoginRequester
import android.app.Activity
import androidx.compose.runtime.DisposableEffectScope
import com.renvozo.belrovio.business.main.MainQuickAction
import com.renvozo.belrovio.business.main.MainQuickActionState

class QuickActionEffect(
    private val owner: Any,
    private val coordinator: AppCreationCoordinator,
    private val activity: Activity,
    private val service: LoginRequester,
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        // The cast throws if the argument is not a DisposableEffectScope; the scope is not used
        // after that.
        p0 as DisposableEffectScope
        val listener: (MainQuickAction) -> Unit = { action -> coordinator.handleQuickAction(action) }
        MainQuickActionState.quickActionHandle = owner
        MainQuickActionState.quickActionListener = listener
        // A quick action that arrived before the listener was registered is delivered now.
        MainQuickActionState.currentQuickAction?.let {
            // The pending slot is cleared before the listener is called, so the stored action is
            // delivered once.
            MainQuickActionState.currentQuickAction = null
            listener.invoke(it)
        }
        return QuickActionDisposer(owner, activity, service)
    }
}
