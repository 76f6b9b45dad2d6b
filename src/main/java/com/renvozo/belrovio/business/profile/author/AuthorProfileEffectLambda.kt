package com.renvozo.belrovio.business.profile.author

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlinx.coroutines.Job

/** Kind 0 builds the DisposableEffect result; any other kind applies the state's value as graphics-layer alpha. */
@Suppress("UNCHECKED_CAST")
private class AuthorProfileEffectLambda(
    private val state: State<*>,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(scope: Any?): Any? {
        return when (kind) {
            0 -> JobCancelEffect(state as State<Job?>)
            else -> {
                (scope as GraphicsLayerScope).alpha = (state.value as Number).toFloat()
                // Returning Unit keeps both branches within the (Any?) -> Any? signature.
                Unit
            }
        }
    }
}
