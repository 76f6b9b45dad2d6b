package backhandling

import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import g1.CommandScriptExecutor
import androidx.navigationevent.NavigationEvent
import g1.NotificationLoader

/**
 * Abstract base class for back/navigation handling.
 *
 * Holds a [backCallback] for an OnBackPressedDispatcher and a [navigationCallback] for a [g1.GridStyle].
 * Both forward their events to the hook methods:
 * - [onStarted], [onPressed], [onProgressed], [onCancelled]
 *
 * The callbacks are registered and removed through [BackHandlerBinder.attach] and [BackHandlerBinder.detach].
 *
 * @constructor Creates a new AbstractBackHandler.
 */
abstract class AbstractBackHandler(dispatcher: CommandScriptExecutor) {
    /**
     * Both callbacks always exist, but BackHandlerBinder registers only one of them, so hooks fire
     * from a single source.
     */
    val backCallback = BackPressedCallback()
    val navigationCallback = NavigationBackCallback(dispatcher)

    open fun onStarted() {}
    abstract fun onPressed()
    open fun onProgressed(backEvent: BackEventCompat) {}
    open fun onCancelled() {}

    // Enabled only when both callbacks are enabled
    open val isEnabled: Boolean
        get() = backCallback.isEnabled && navigationCallback.isBackEnabled()

    /**
     * Constructed with enabled = false, so this callback receives no events until something
     * enables it.
     */
    inner class BackPressedCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = onPressed()

        override fun handleOnBackStarted(backEvent: BackEventCompat) = onStarted()

        override fun handleOnBackCancelled() = onCancelled()

        override fun handleOnBackProgressed(backEvent: BackEventCompat) = onProgressed(backEvent)
    }

    inner class NavigationBackCallback(dispatcher: CommandScriptExecutor) : NotificationLoader<CommandScriptExecutor>(dispatcher, false, 0) {
        /**
         * A completed navigation gesture maps to onPressed, the same as a finished system back
         * press.
         */
        override fun handleCompleted() = onPressed()

        override fun handleStarted(navigationEvent: NavigationEvent) = onStarted()

        override fun handleCancelled() = onCancelled()

        /**
         * Navigation events are wrapped in BackEventCompat so onProgressed gets one event type
         * from either source.
         */
        override fun handleProgressed(navigationEvent: NavigationEvent) =
            onProgressed(BackEventCompat(navigationEvent))
    }
}
