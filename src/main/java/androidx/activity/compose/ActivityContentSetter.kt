/*
 * Installs a Compose content lambda as an activity's content view. If the first child of the
 * window's content frame is already a ComposeView, it is reused and only its content is swapped.
 * Otherwise a new ComposeView is built and set as the content view.
 */
package androidx.activity.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

private val WrapContentLayoutParams = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
)

internal fun ComponentActivity.setComposeContent(
    content: @Composable (() -> Unit),
) {
    // This is null when the content frame is missing or empty, or when its first child is some
    // other view type, and any of these selects the create branch.
    val composeView = window.decorView
        .findViewById<ViewGroup>(android.R.id.content)
        ?.getChildAt(0) as? ComposeView
    if (composeView != null) {
        // Reuse the existing ComposeView
        composeView.apply {
            setParentCompositionContext(null)
            setContent(content)
        }
    } else {
        // Create the content view and set the missing view tree owners on the decor view
        // before calling setContentView
        ComposeView(this).apply {
            setParentCompositionContext(null)
            setContent(content)
        }.also {
            val decorView = window.decorView
            // Each owner is set only when absent, so owners already on the decor view are kept.
            // They are set before setContentView so that the new ComposeView can find them once it
            // is attached.
            if (decorView.findViewTreeLifecycleOwner() == null) {
                decorView.setViewTreeLifecycleOwner(this)
            }
            if (decorView.findViewTreeViewModelStoreOwner() == null) {
                decorView.setViewTreeViewModelStoreOwner(this)
            }
            if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
                decorView.setViewTreeSavedStateRegistryOwner(this)
            }
            setContentView(it, WrapContentLayoutParams)
        }
    }
}
