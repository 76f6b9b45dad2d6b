/*
 * Holds a three-argument callback that branches on an integer tag. Tag 1 draws a centred loading
 * overlay, an icon over a caption, inside a BoxScope. Any other nonzero tag reports a saved
 * video's result to a web page through the protocol held in b, and tag 0 throws. The type of b
 * changes with the tag: a String caption for 1 and a SaveVideoProtocol for the rest, so the tag
 * and b must be set together.
 */
package androidx.compose.runtime

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.video.SaveVideoProtocol

/**
 * Three-argument callback whose behaviour is selected by [a]. Branch 0 was the library's own
 * lambda, which the real artifact holds.
 */
class u(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (a) {
            // Tag 0 always ends in NoWhenBranchMatchedException, so a u built with tag 0 must not
            // be invoked.
            0 -> throw NoWhenBranchMatchedException()
            1 -> {
                val text = b as String
                // The overlay is a BoxScope extension so that Modifier.align can centre the column
                // in the enclosing box; p1 arrives as that scope receiver.
                val overlay: @Composable BoxScope.() -> Unit = {
                    Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                        // Tint Unspecified keeps the drawable's own colours; the 60 dp icon sits 6
                        // dp above the caption.
                        Icon(
                            painterResource(R.drawable.ic_ai_decompose_loading),
                            null,
                            Modifier.size(60.dp),
                            tint = Color.Unspecified,
                        )
                        Spacer(Modifier.height(6.dp))
                        Text(
                            text,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 34.sp,
                        )
                    }
                }
                // A compiled composable lambda takes the composer and the change flags as trailing
                // arguments.
                overlay.uncheckedCast<(Any?, Any?, Any?) -> Any?>().invoke(p1, p2, p3)
                Unit
            }
            else -> {
                // For these tags p1, p2 and p3 must be an Int code, a String message and a String
                // path, in that order; any other type fails a cast before anything is sent.
                val protocol = b as SaveVideoProtocol
                val code = p1 as Int
                val message = p2 as String
                val filePath = p3 as String
                val handlerCode = protocol.getHandlerCode()
                // For example, code 0, message "ok" and path "/a.mp4" send the protocol's handler
                // code, that meta and the data map {path=/a.mp4}.
                val meta = ResponseMeta(code = code, message = message)
                protocol.evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        meta,
                        mapOf("path" to filePath),
                    ),
                )
                Unit
            }
        }
}
