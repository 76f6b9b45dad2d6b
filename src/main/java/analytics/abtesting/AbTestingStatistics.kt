package analytics.abtesting

import android.content.Context
import com.renvozo.library.analytics.base.logging.BaseLog
import java.util.HashMap

/**
 * Reports that the user entered an A/B test code (first time, or again within the hour).
 */
fun sendAbTestingStatistics(
    listener: StaticsEventListener?,
    context: Context,
    currentAbCode: Int,
    isFirstEnter: Boolean,
    abLockTimeLength: Long,
) {
    // The log line is always written, but the event is sent only when listener is non-null.
    BaseLog.d("ABTestingLocalBc", "sendABTestingNewEnterStatistics: $currentAbCode")
    listener?.let {
        // A capacity of 4 fits both entries without a resize.
        val kv = HashMap<String, String>(4)
        kv["current_abcode"] = currentAbCode.toString()
        kv["version"] = "7.12.4"
        it.onStaticsEvent(
            context,
            if (isFirstEnter) "abcode_enter_test" else "abcode_enter_test_2",
            3,
            3,
            abLockTimeLength,
            kv
        )
    }
}
