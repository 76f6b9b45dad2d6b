package collapse

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/** How far a header has collapsed: 0 open, 1 collapsed over its whole range. */
@Stable
class CollapsingHeaderState(private val fraction: State<Float>) {
    val progress: Float get() = fraction.value
}

/** [scrolledPx] gives how far the content has scrolled; the header collapses over [rangePx]. */
@Composable
fun rememberCollapsingHeaderState(rangePx: Float, scrolledPx: () -> Float): CollapsingHeaderState {
    val range = rememberUpdatedState(rangePx)
    val scrolled = rememberUpdatedState(scrolledPx)
    return remember {
        CollapsingHeaderState(derivedStateOf { if (range.value <= 0f) 0f else (scrolled.value() / range.value).coerceIn(0f, 1f) })
    }
}
