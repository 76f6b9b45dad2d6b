/*
 * Adds a PageStartObserver to the current lifecycle owner while enabled, and removes it on
 * dispose. The visibility flag and stop-count snapshot survive recomposition but are recreated
 * when the page, enabled or owner changes.
 */
package pelnomex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.renvozo.belrovio.business.analytics.PageId

@Composable
fun PageStartEffect(page: PageId, enabled: Boolean = true) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val visibleState = remember(page, enabled, lifecycleOwner) { mutableStateOf(false) }
    // Starts at the current app stop count, so the first resume compares against the value at
    // composition.
    val resumeTimeState = remember(page, enabled, lifecycleOwner) { mutableLongStateOf(AppStopCounter.stopCount) }

    DisposableEffect(page, enabled, lifecycleOwner) {
        if (!enabled) {
            return@DisposableEffect object : DisposableEffectResult {
                override fun dispose() {
                    // No-op
                }
            }
        }

        val observer = PageStartObserver(page, visibleState, resumeTimeState)
        lifecycleOwner.lifecycle.addObserver(observer)
        object : DisposableEffectResult {
            override fun dispose() {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
}
