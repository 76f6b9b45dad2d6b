/*
 * A composable decorator for back-stack entries. While it shows each entry, it keeps a
 * LaunchedEffect running syncOverlayTransition with the two held states and the entry's animated
 * content scope. The effect restarts when the scope's enter/exit transition, the current
 * overlayState value or the remembered block changes. The block is rebuilt only when either State
 * object or the scope instance changes. The entry's own content is composed after the effect is
 * registered.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import backstack.BackStackEntry
import kotlinx.coroutines.CoroutineScope

class OverlayTransitionDecorator(
    val overlayState: State<*>,
    val transitionState: State<*>,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        val entry = first as BackStackEntry
        val composer = second as Composer
        var changed = third as Int
        // When the caller passed no change bits for entry, they are computed from
        // composer.changed(entry) and merged into changed.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(entry)) 4 else 2
        }
        // If the inputs are unchanged and skipping is allowed, the body is skipped and the
        // existing group is kept.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    40976992, changed, -1,
                    "com.renvozo.belrovio.business.main.navigation.rememberOverlayTransitionDecorator.<anonymous>.<anonymous> (AppOverlayNavigationHost.kt:418)",
                )
            }
            val scope: AnimatedContentScope = composer.consume(LocalNavAnimatedContentScope)
            val transition: Transition<EnterExitState> = scope.transition
            val overlayState = this.overlayState
            val value = overlayState.value
            val transitionState = this.transitionState
            val invalid = composer.changed(overlayState) or composer.changedInstance(scope) or composer.changed(transitionState)
            var effect = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet, as on the first composition.
            if (invalid || effect === Composer.Empty) {
                val block: suspend CoroutineScope.() -> Unit = {
                    syncOverlayTransition(overlayState, transitionState, scope)
                }
                effect = block
                composer.updateRememberedValue(effect)
            }
            @Suppress("UNCHECKED_CAST")
            LaunchedEffect(transition, value, effect as suspend CoroutineScope.() -> Unit, composer, 0)
            entry.Content(composer, changed and 0xe)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
