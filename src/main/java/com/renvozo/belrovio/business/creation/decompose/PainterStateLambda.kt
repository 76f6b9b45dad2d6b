/*
 * kind selects the behaviour. With 0, the argument is cast to DisposableEffectScope and
 * JobDisposableEffect is built from state. Any other kind expects a Coil Success state and sets
 * state to false.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import coil3.compose.AsyncImagePainter

class PainterStateLambda(
    val state: MutableState<Boolean>,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val scope = p1 as DisposableEffectScope
            JobDisposableEffect(state as MutableState<kotlinx.coroutines.Job?>)
        }
        else -> {
            val s = p1 as AsyncImagePainter.State.Success
            state.value = false
            Unit
        }
    }
}
