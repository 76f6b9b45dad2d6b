/*
 * Empty result used when no FragmentActivity exists, so nothing to undo.
 */
package com.renvozo.belrovio.business.clipboard

import androidx.compose.runtime.DisposableEffectResult

class NoOpDisposable : DisposableEffectResult {
    override fun dispose() {}
}
