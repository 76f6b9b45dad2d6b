/*
 * Registers a back handler with whichever back dispatcher the composition provides. A binder and a
 * callback keyed by call site are remembered, and the callback's onBack is refreshed after each
 * composition. The callback is enabled only while the lifecycle is started and enabled is true,
 * and it stays attached to the binder for as long as it remains in composition.
 */
package androidx.activity.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import backhandling.BackHandlerBinder

@Composable
fun BackHandler(
    enabled: Boolean = true,
    onBack: () -> Unit,
) {
    val currentNavigationOwner = LocalNavigationEventDispatcherOwner.current
    val currentOnBackPressedOwner = LocalOnBackPressedDispatcherOwner.current

    // A navigation event owner takes precedence, and the call throws when neither owner is
    // provided.
    val owner: Any = currentNavigationOwner ?: currentOnBackPressedOwner ?: throw IllegalArgumentException(
        "No NavigationEventDispatcherOwner was provided via " +
                "LocalNavigationEventDispatcherOwner and no OnBackPressedDispatcherOwner was provided via " +
                "LocalOnBackPressedDispatcherOwner. Please provide one of the two."
    )

    // Remembered without keys, so the dispatchers captured on first composition stay in use for
    // this call site.
    val binder: BackHandlerBinder = remember {
        BackHandlerBinder(
            currentNavigationOwner?.navigationEventDispatcher,
            currentOnBackPressedOwner?.onBackPressedDispatcher,
        )
    }

    val compositeKey: Long = currentCompositeKeyHashCode

    val callback = remember(binder, compositeKey) {
        BackHandlerCallback(
            BackHandlerInfo(
                compositeKey,
                owner,
            ),
        )
    }

    // Runs after every successful composition, so the latest onBack lambda is used without
    // rebuilding the callback.
    SideEffect {
        callback.onBack = onBack
    }

    LifecycleStartEffect(enabled, callback) {
        callback.backCallback.isEnabled = enabled
        callback.navigationCallback.setInterceptGestureNavigationEnabled(enabled)
        BackHandlerStopEffect(this, callback)
    }

    DisposableEffect(binder, callback) {
        binder.attach(callback)
        BackHandlerDisposable(binder, callback)
    }
}
