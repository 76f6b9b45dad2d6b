package androidx.compose.foundation.layout

import android.content.Context
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot

/**
 * What target is depends on the variant. Variants 3 and 6 cast value per branch; any variant from
 * 7 up ignores value and calls target with no arguments. Variants 0 to 2 were the libraries' own
 * lambdas (ruler alignment, a long-press drag observer, a date picker's semantics), which the
 * real artifacts hold; nothing builds variants 4 (a web page through an `AppNavigator` and
 * `WebDestination`) and 5 (a profile tab's first page through a `loadPage(tab, initial)`), which
 * name classes and members the code does not hold, so they are left out.
 */
class ClipboardBypassFlagFunction(val target: Any?, val variant: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (variant) {
            0, 1, 2, 4, 5 -> throw NoWhenBranchMatchedException()

            // Passes the node's bounds in root coordinates to target and drops target's return
            // value.
            3 -> {
                (target as (Any?) -> Any?).invoke(
                    (value as LayoutCoordinates).boundsInRoot(),
                )
                Unit
            }

            6 -> {
                val context = target as Context
                val enabled = value as Boolean
                // The application context gives every caller the same preference file. apply()
                // updates memory at once and writes to disk in the background.
                context.applicationContext
                    .getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("bypass_clipboard_share_restrictions", enabled)
                    .apply()
                Unit
            }

            else -> (target as () -> Any?).invoke()
        }
}
