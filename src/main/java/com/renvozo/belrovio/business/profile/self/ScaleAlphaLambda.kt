package com.renvozo.belrovio.business.profile.self

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Variant 0 is a DisposableEffect body; any other variant is a graphicsLayer block
 * that fades and scales with the state's value.
 */
internal class CancelJobOnDispose(
    private val animState: State<*>,
    private val variant: Int,
) : Function1<Any?, Any> {
    /**
     * The variant picks the meaning of p1, so a mismatched variant fails the cast.
     */
    override fun invoke(p1: Any?): Any {
        return when (variant) {
            0 -> {
                p1 as DisposableEffectScope
                StateDisposeResult(animState)
            }
            else -> {
                val scope = p1 as GraphicsLayerScope
                scope.alpha = (animState.value as Number).toFloat()
                // Maps a value in 0..1 to a scale of 0.96..about 1.0. For example, 0 gives 0.96,
                // 0.5 gives 0.98, and 1 gives about 1.0.
                val sc = (animState.value as Number).toFloat() * 0.04000002f + 0.96f
                scope.scaleX = sc
                scope.scaleY = sc
                Unit
            }
        }
    }
}
