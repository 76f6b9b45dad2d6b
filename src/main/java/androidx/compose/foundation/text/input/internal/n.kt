package androidx.compose.foundation.text.input.internal

import analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import com.renvozo.belrovio.business.profile.sidebar.InviteButton
import com.renvozo.belrovio.foundation.debug.panel.H5DebugActivity

/**
 * Zero-argument lambda dispatched on [a]; each branch casts [b] to its own type and throws
 * ClassCastException on a mismatch. Kinds 0 to 2 and 11 were the libraries' own lambdas, which the
 * real artifacts hold. Nothing builds kinds 3 to 5 (R8-named SDK members) or 8 (a profile login
 * with an R8-named image request), so they are left out.
 */
class n(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (a) {
            0, 1, 2, 3, 4, 5, 8, 11 -> throw NoWhenBranchMatchedException()
            6 -> {
                val page = b as MutableIntState
                // This raises the count by 500 from its current value, so 200 becomes 700, and
                // repeated calls keep growing it.
                page.intValue = page.intValue + 500
                return Unit
            }

            // Returns null when the key was never stored.
            7 -> return (b as SharedPreferences).getString("shown-fingerprints", null)
            9 -> {
                @Suppress("UNCHECKED_CAST")
                val onClick = b as () -> Any?
                val button = InviteButton.COPY
                // The click is tracked before onClick runs, with the COPY button's value as
                // button_name.
                AnalyticsTracker.track(
                    "SidebarAnalytics",
                    "invite_page_button_click",
                    mapOf("button_name" to button.value)
                )
                onClick.invoke()
                return Unit
            }

            10 -> {
                val context = b as Context
                // This intent sets no FLAG_ACTIVITY_NEW_TASK, which Android requires when starting
                // from a non-Activity context.
                context.startActivity(Intent(context, H5DebugActivity::class.java))
                return Unit
            }

            else -> return ((b as State<*>).value as Number).toFloat()
        }
    }
}
