package androidx.compose.foundation.layout

import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.LayoutDirection
import com.renvozo.belrovio.business.report.ReportLambda
import io.ktor.client.plugins.HttpRetryDelayContext

/**
 * Merged two-argument lambda: [kind] selects the body, [captured] holds the captured value.
 * The second body takes the larger of the computed delay and the Retry-After header in milliseconds.
 */
class c_2(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (kind) {

            0 -> {
                Arrangement.d(captured as Alignment.Vertical, p1 as Int, p2 as LayoutDirection)
            }

            else -> {
                val report = captured as ReportLambda
                val holder = p1 as HttpRetryDelayContext
                val attempt = p2 as Int
                val response = holder.a
                // Only a whole number of seconds counts. A missing response, a missing header or a
                // non-numeric value gives null.
                val retryAfterMillis = response?.headers?.let { headers ->
                    val value = headers.c("Retry-After")
                    value?.toLongOrNull()?.times(1000)
                }
                val base = (report.invoke(holder, attempt) as Number).toLong()
                // With a base of 2000 ms and Retry-After "5", the wait is 5000 ms. With no usable
                // header, the base is used as is.
                maxOf(base, retryAfterMillis ?: 0L)
            }

        }
}
