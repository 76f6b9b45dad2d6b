/*
 * Applies system-bar insets as view padding. Also offers three static helpers: a one-segment path
 * builder, a Retrofit service factory bound to the current account API host, and a Dp formatter.
 */
package androidx.compose.foundation

import android.view.View

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.Dp
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

import com.renvozo.library.account.api.RetrofitService
import com.renvozo.library.account.open.MTAccount

import kotlin.jvm.internal.Intrinsics

/**
 * Stateless insets listener. Its colour transfer function was the library's own, which the real
 * artifact holds.
 */
class d0_2 : OnApplyWindowInsetsListener {
    companion object {
        @JvmStatic
        fun a(startX: Float, startY: Float, endX: Float, endY: Float) =
            PathBuilder().apply {
                moveTo(startX, startY)
                lineTo(endX, endY)
            }

        // [expression] names the host value in the message thrown when no API host is set.
        @JvmStatic
        fun b(expression: String, retrofitService: RetrofitService, serviceClass: Class<*>): Any {
            val baseUrl = MTAccount.getCurrentApiHost()
            // A null host fails here with an exception instead of reaching createService.
            Intrinsics.checkNotNullExpressionValue(baseUrl, expression)
            val service = retrofitService.createService(baseUrl, serviceClass)
            return service
        }

        @JvmStatic
        fun c(dp: Float, sb: StringBuilder, suffix: String) {
            // Uses Dp's own toString, so c(4f, sb, ",") appends "4.0.dp,".
            sb.append(Dp(dp).toString()).append(suffix)
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarHeightTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navigationBarHeightBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Padding is replaced, not added to, so repeated inset dispatches do not stack; left and
        // right keep their current values.
        v.setPadding(v.paddingLeft, statusBarHeightTop, v.paddingRight, navigationBarHeightBottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
