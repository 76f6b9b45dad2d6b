package androidx.compose.foundation

import analytics.AnalyticsTracker
import android.content.Context
import com.renvozo.belrovio.business.profile.self.ProfileDrawerButton

/**
 * No-argument lambdas sharing a class; [opcode] selects the body that runs. Opcodes 0, 1 and from
 * 6 up were the libraries' own lambdas (a scroll state, a Coil component registry, a reflection
 * lookup), which the real artifacts hold. Nothing builds opcodes 2 (the log-off result page's
 * private `obtainViewModel`) and 3 (an `ApiCallback.onSubReqStart` that the interface does not
 * have), so they are left out.
 */
class o1_2(@JvmField val receiver: Any?, @JvmField val opcode: Int) : () -> Any? {

    override fun invoke(): Any? = when (opcode) {
        // The debug panel's one-shot post-detail load failure, consumed as a post page's view
        // model is made: it hands back whether the flag was set, and removes it from the same
        // preferences file the panel's switches write. apply writes the change asynchronously.
        4 -> {
            val flags = (receiver as Context).applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
            flags.getBoolean("next_post_detail_load_failure", false).also {
                flags.edit().remove("next_post_detail_load_failure").apply()
            }
        }
        5 -> {
            val action = receiver as () -> Any?
            AnalyticsTracker.track(
                "SelfProfileAnalytics",
                "personal_side_bar_click",
                mapOf(Pair("button_name", ProfileDrawerButton.POINTS.value))
            )
            // The click is tracked first, then the wrapped action runs.
            action.invoke()
            Unit
        }
        else -> throw NoWhenBranchMatchedException()
    }
}
