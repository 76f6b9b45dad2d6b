package androidx.compose.foundation.lazy

import androidx.compose.runtime.saveable.SaverScope
import app.http.RequestContext
import io.ktor.client.plugins.HttpRetryModifyRequestContext

// Two two-argument lambdas without captures merged into one class: [a] selects the body.
class v(
    @JvmField val a: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        return when (a) {
            0 -> LazyListState.Companion.a(first as SaverScope, second as LazyListState)
            else -> {
                // Only the argument types are checked; a mismatch throws ClassCastException,
                // otherwise Unit is returned.
                first as HttpRetryModifyRequestContext
                second as RequestContext
                Unit
            }
        }
    }
}
