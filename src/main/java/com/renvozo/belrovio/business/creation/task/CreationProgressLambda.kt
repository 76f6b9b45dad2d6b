/*
 * Implements a disposable-effect callback as a class: when invoked in a DisposableEffect scope, it
 * casts the captured value and wraps it in a WebViewDisposer, which becomes the effect's result.
 */
package com.renvozo.belrovio.business.creation.task

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.renvozo.belrovio.foundation.web.WebScreenState
import com.renvozo.belrovio.foundation.web.WebViewDisposer

class CreationProgressLambda(
    private val capturedState: Any,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Throws ClassCastException if capturedState is not a WebScreenState.
        val viewLater = capturedState as WebScreenState
        return WebViewDisposer(viewLater)
    }
}
