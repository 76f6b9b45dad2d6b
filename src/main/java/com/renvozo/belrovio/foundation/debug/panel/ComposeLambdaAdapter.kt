package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

// Kind 0 is the H5 "clear all" button label; any other kind just renders the content it is given.
class ComposeLambdaAdapter(val kind: Int) {
    /**
     * Typed as Any because the two branches build different lambda types; callers must cast to the
     * type that matches kind.
     */
    val content: Any =
        when (kind) {
            0 -> {
                val label: @Composable RowScope.() -> Unit = {
                    Text(stringResource(R.string.debug_h5_clear_all))
                }
                label
            }

            else -> {
                // Invokes the given block unchanged and adds no layout of its own.
                val wrapper: @Composable (@Composable () -> Unit) -> Unit = { block ->
                    block()
                }
                wrapper
            }
        }
}
