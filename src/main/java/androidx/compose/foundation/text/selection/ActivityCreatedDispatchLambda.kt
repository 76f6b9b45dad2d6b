package androidx.compose.foundation.text.selection

import android.app.Activity
import android.os.Bundle

import com.renvozo.library.appcia.base.activitytask.ActivityTaskDetective

/**
 * Function of one argument whose behavior is chosen by kind. first and second are the captured
 * values each branch casts. Kinds 0 and 1 were the libraries' own lambdas, which the real
 * artifacts hold.
 */
class ActivityCreatedDispatchLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0, 1 -> throw NoWhenBranchMatchedException()
        else -> (p1 as ActivityTaskDetective.ActivityStateChangeListener).onActivityCreated(
            first as Activity,
            second as Bundle?,
        )
    }
}
