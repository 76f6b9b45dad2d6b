/*
 * On dispose, detaches the callback from the binder, undoing the attach made in BackHandler's
 * DisposableEffect.
 */
package androidx.activity.compose

import androidx.compose.runtime.DisposableEffectResult
import backhandling.BackHandlerBinder

internal class BackHandlerDisposable(
    private val binder: BackHandlerBinder,
    private val callback: BackHandlerCallback,
) : DisposableEffectResult {
    override fun dispose() {
        binder.detach(callback)
    }
}
