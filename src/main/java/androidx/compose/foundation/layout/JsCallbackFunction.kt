/*
 * Builds a single-argument function from a captured value and a caseIndex fixed at construction,
 * choosing the behaviour at each call. Most branches cast captured and arg to the types that case
 * expects and forward them, so a mismatched value throws ClassCastException. The default branch
 * turns a Boolean page-open result into a JSON reply for the OpenPageScript bridge, filling
 * handler, code, message and data. It then hands that reply, a w0 built with 6 and the bridge's
 * activity to a_2.e.
 */
package androidx.compose.foundation.layout

import android.app.Activity
import androidx.compose.animation.core.w0
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.ui.layout.LayoutCoordinates
import app.melnelin.MelneLinBrand
import bridge.OpenPageScript
import org.json.JSONObject
import community.model.PostSummary

/**
 * 按 caseIndex 分派的单参数回调；默认分支把页面打开结果回传给脚本。
 */
class JsCallbackFunction(
    val captured: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Any caseIndex outside 0 to 4, negatives included, falls to the page-open branch, so captured
     * must then be an OpenPageScript.
     */
    override fun invoke(arg: Any?): Any? = when (caseIndex) {
        0 -> ContextualFlowColumnOverflow.Companion.a(
            captured as (Any?, Any?, Any?) -> Any?,
            arg as FlowLayoutOverflowState,
        )
        1 -> LazyListIntervalContent.e(arg as Int, captured)
        2 -> SelectionManager.f(captured as SelectionManager, arg as LayoutCoordinates)
        // Case 3 passes only the brand's brandId to the captured callback and returns Unit
        // whatever the callback returns.
        3 -> {
            (captured as (Any?) -> Any?).invoke((arg as MelneLinBrand).brandId)
            Unit
        }
        // Case 4 calls the two-argument callback with the post and a value computed from the post
        // and 5, and discards the callback's result.
        4 -> (captured as (Any?, Any?) -> Any?).let { callback ->
            (arg as PostSummary).let { post ->
                callback.invoke(post, androidx.compose.material3.pulltorefresh.g_2(post, 5))
                Unit
            }
        }
        else -> (captured as OpenPageScript).let { bridge ->
            (arg as Boolean).let { opened ->
                val callback: w0
                val json: JSONObject
                val activity: Activity?
                if (opened) {
                    val data = mapOf(Pair("opened", true))
                    callback = w0(6)
                    json = JSONObject()
                    androidx.compose.ui.focus.b_2.e(bridge, json, "handler", "code", 0)
                    androidx.compose.ui.graphics.colorspace.b_2.c(json, "message", "ok", data, "data")
                    activity = bridge.getActivity()
                } else {
                    val data = emptyMap<String, Any?>()
                    callback = w0(6)
                    json = JSONObject()
                    androidx.compose.ui.focus.b_2.e(bridge, json, "handler", "code", 5000)
                    androidx.compose.ui.graphics.colorspace.b_2.c(json, "message", "客户端页面打开失败", data, "data")
                    activity = bridge.getActivity()
                }
                // The reply is sent once, after the branch, so json, callback and activity must be
                // assigned on both paths above.
                androidx.compose.ui.focus.a_2.e(bridge, json, callback, activity)
                Unit
            }
        }
    }
}
