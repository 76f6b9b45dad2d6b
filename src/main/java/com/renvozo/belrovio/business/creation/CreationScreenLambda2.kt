/*
 * Renders one of three screens chosen by kind, casting its two untyped arguments to whatever that
 * screen expects.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import com.renvozo.belrovio.business.main.MainRootScreen
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.business.publish.PublishPatternGrid
import kotlinx.coroutines.flow.Flow
import app.candidate.CreationSummary

private class CreationScreenLambda2(
    private val first: Any,
    private val second: Any,
    private val kind: Int
) {
    @Composable
    operator fun invoke() {
        // Kind 0 draws a footer from a list state with a no-argument callback, and kind 1 draws
        // the main root from a route and a route flow. Any other kind draws the publish pattern
        // grid. Arguments of the wrong type throw ClassCastException when this is invoked.
        when (kind) {
            0 -> (first as CreationLibraryUiState<CreationSummary>).footerContent(second as () -> Unit)
            1 -> MainRootScreen.MainRoot(first as Route, second as Flow<Route>)
            else -> PublishPatternGrid(first as List<Any>, second as (Any) -> Unit)
        }
    }
}
