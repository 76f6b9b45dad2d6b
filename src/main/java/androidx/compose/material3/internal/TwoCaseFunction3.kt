/*
 * Runs one of two behaviours chosen by caseIndex, with captured holding the object that case
 * needs. Case 1 reads captured as a boolean state and draws a semibold 16sp label that switches
 * between two invite strings. Any case other than 0 and 1 reads captured as an image-download
 * script, takes a result code from arg1 and a path from arg3, and posts a script back to the page.
 */
package androidx.compose.material3.internal

import androidx.compose.foundation.lazy.uncheckedCast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.webview.mtscript.JsScriptUtils
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript

/**
 * Case 0 was the library's own lambda, which the real artifact holds. Case 2 (the search field's
 * hint, in a search.secondaryTextColor that no file holds) is left out: nothing builds it.
 */
class TwoCaseFunction3(val captured: Any?, val caseIndex: Int) : Function3<Any?, Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        // If captured has the wrong type for the chosen case, the cast below throws
        // ClassCastException.
        when (caseIndex) {
            0 -> throw NoWhenBranchMatchedException()
            1 -> {
                // Because isBinding.value is read inside the label lambda, the label picks up the
                // state's current value each time it is composed.
                val isBinding = captured as MutableState<Boolean>
                val label: @Composable RowScope.() -> Unit = {
                    Text(
                        stringResource(
                            if (isBinding.value) R.string.sidebar_invite_binding else R.string.sidebar_invite_bind_confirm,
                        ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // A compiled composable lambda takes the composer and the change flags as trailing
                // arguments.
                label.uncheckedCast<(Any?, Any?, Any?) -> Any?>().invoke(arg1, arg2, arg3)
                return Unit
            }
            else -> {
                val callback = captured as MTCommandDownloadImageScript
                // arg2 is never read.
                val code = arg1 as Int
                val localPath = arg3 as String
                // For example, code 0 with path /a.png posts {code:0, path:'/a.png'}, and any
                // nonzero code posts the code-110 script instead.
                if (code == 0) {
                    callback.doJsPostMessage(
                        JsScriptUtils.buildPostMessageScript(
                            callback.handlerCode,
                            "{code:0, path:'$localPath'}",
                        )
                    )
                    return Unit
                } else {
                    callback.doJsPostMessage(JsScriptUtils.buildCode110Script(callback.handlerCode))
                }
                return Unit
            }
        }
    }
}
