package androidx.compose.foundation

import analytics.AnalyticsTracker
import android.content.Context
import coil3.ComponentRegistry
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.belrovio.business.profile.self.ProfileDrawerButton
import kotlin.jvm.internal.v
import app.logging.MtssLog

/** No-argument lambdas sharing a class; [opcode] selects the body that runs. */
class o1_2(@JvmField val receiver: Any?, @JvmField val opcode: Int) : () -> Any? {

    /**
     * Every opcode from 6 up runs the final branch.
     */
    override fun invoke(): Any? = when (opcode) {
        0 -> ScrollState.a((receiver as ScrollState))
        1 -> ComponentRegistry.Builder.c((receiver as Pair<*, *>))
        2 -> AccountSdkLogoffResultActivity.obtainViewModel((receiver as AccountSdkLogoffResultActivity))
        3 -> {
            val callback = receiver as ApiCallback
            MtssLog.info("LanveBexApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
            callback.onSubReqStart()
            Unit
        }
        // The key is removed from the same preferences file the signature toggle writes. apply
        // writes the change asynchronously.
        4 -> {
            (receiver as Context).applicationContext.getSharedPreferences("debug_runtime_flags", 0).edit()
                .remove("next_post_detail_load_failure").apply()
            // The lambda hands false back to its caller after the removal is queued.
            false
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
        else -> (receiver as v).a.findJavaDeclaration()
    }
}
