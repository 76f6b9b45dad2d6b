/*
 * A no-op dispose result, returned where an effect registered nothing that needs undoing.
 */
package com.renvozo.belrovio.business.analytics

import androidx.compose.runtime.DisposableEffectResult

internal object EmptyDisposableEffect : DisposableEffectResult {
    override fun dispose() = Unit
}
