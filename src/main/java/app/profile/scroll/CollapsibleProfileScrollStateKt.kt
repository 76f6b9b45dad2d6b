/*
 * Creates the scroll state once per composition and keeps the collapse distance across saved-state
 * restoration. It reads the newest limit and scroll-back check through updated states, so later
 * arguments take effect without rebuilding the object.
 */
package app.profile.scroll

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable

@Composable
fun rememberCollapsibleProfileScrollState(
    collapseLimit: Float,
    canCurrentListScrollBackward: () -> Boolean,
): CollapsibleProfileScrollState {
    val collapsePx = rememberSaveable { mutableFloatStateOf(0f) }
    val collapseLimit = rememberUpdatedState(collapseLimit)
    val canScrollBackwardState = rememberUpdatedState(canCurrentListScrollBackward)
    return remember {
        CollapsibleProfileScrollState(
            savedCollapsePx = collapsePx,
            collapseLimit = { collapseLimit.value },
            canScrollBackward = { canScrollBackwardState.value() },
        )
    }
}
