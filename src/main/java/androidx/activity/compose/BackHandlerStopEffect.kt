package androidx.activity.compose

import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.lifecycle.compose.LifecycleStopOrDisposeEffectResult

internal class BackHandlerStopEffect(
    scope: LifecycleStartStopEffectScope,
    private val callback: BackHandlerCallback,
) : LifecycleStopOrDisposeEffectResult {
    /**
     * Undoes both settings made by the start effect, so neither callback stays enabled after a
     * stop.
     */
    override fun runStopOrDisposeEffect() {
        // Disable both callbacks when the lifecycle stops or the effect is disposed
        callback.backCallback.isEnabled = false
        callback.navigationCallback.setInterceptGestureNavigationEnabled(false)
    }
}
