/*
 * Resolves the OnBackPressedDispatcherOwner for the current composition. An explicitly provided
 * value wins. Otherwise the view tree is searched upward by owner tag and then the context chain
 * is walked, with null returned when neither search finds an owner.
 */
package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.R
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

object LocalOnBackPressedDispatcherOwner {
    @Suppress("UNCHECKED_CAST")
    internal val LocalDispatcherOwner: ProvidableCompositionLocal<OnBackPressedDispatcherOwner?> =
        compositionLocalOf(defaultFactory = ActivityDefaultsSupplier(0) as () -> OnBackPressedDispatcherOwner?)

    val current: OnBackPressedDispatcherOwner?
        @Composable
        get() = LocalDispatcherOwner.current ?: run {
            // Fall back to the view tree, then to the context chain
            var view: View? = LocalView.current
            while (view != null) {
                val tag = view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner)
                val onBackPressedDispatcherOwner = tag as? OnBackPressedDispatcherOwner

                if (onBackPressedDispatcherOwner != null) {
                    return@run onBackPressedDispatcherOwner
                }
                // The loop ends once this lookup returns something that is not a View.
                val parent = androidx.core.viewtree.a_2.a(view)
                view = parent as? View
            }

            var context: Context? = LocalContext.current
            // Only ContextWrapper instances are tested, so a final base context that is not a
            // wrapper is never checked.
            while (context is ContextWrapper) {
                if (context is OnBackPressedDispatcherOwner) {
                    return@run context
                }
                context = context.baseContext
            }
            null
        }
}
