/*
 * Registers and removes an AbstractBackHandler's callbacks on whichever dispatcher was supplied,
 * choosing GridStyle when both are present, so each binder wires up only one of the handler's two
 * callbacks. attach and detach pick their branch from the same values, so detach removes the
 * callback that attach added.
 */
package backhandling

import androidx.activity.OnBackPressedDispatcher
import g1.GridStyle

//持有GridStyle和OnBackPressedDispatcher，用于注册和移除返回处理回调，两者都有时优先使用GridStyle
class BackHandlerBinder(
    val navigationDispatcher: GridStyle? = null,
    val onBackPressedDispatcher: OnBackPressedDispatcher? = null,
) {
    init {
        // Construction fails with IllegalArgumentException when both are null, which is why the
        // final else branches in attach and detach are never reached.
        require(navigationDispatcher != null || onBackPressedDispatcher != null) {
            "At least one dispatcher (NavigationEventDispatcher or OnBackPressedDispatcher) must be non-null."
        }
    }

    fun attach(handler: AbstractBackHandler) {
        if (navigationDispatcher != null) {
            GridStyle.addHandler(navigationDispatcher, handler.navigationCallback)
        } else if (onBackPressedDispatcher != null) {
            onBackPressedDispatcher.addCallback(handler.backCallback)
        } else {
            throw IllegalStateException("Unreachable")
        }
    }

    fun detach(handler: AbstractBackHandler) {
        if (navigationDispatcher != null) {
            handler.navigationCallback.remove()
        } else if (onBackPressedDispatcher != null) {
            handler.backCallback.remove()
        } else {
            throw IllegalStateException("Unreachable")
        }
    }
}
