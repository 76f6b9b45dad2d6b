/*
 * Handles the outcome of a consume request for LanveBexDialogFragment. A ConsumeData whose result
 * is true starts a 300 ms animation on the host binding, then sends a script callback to the page,
 * then calls the window callback's onPageLoaded, in that order. A false result or onFailure runs
 * fallback instead.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.ValueAnimator
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult
import api.model.ConsumeData
import api.model.ErrorData
import java.util.HashMap

/**
 * 查询结果回调，成功时执行{FrameLayout.frameTwo}的动画
 *
 * @param	host	[LanveBexDialogFragment]实例
 * @param	fallback	回调失败后执行的操作
 */
class FunctionConsumeCallback(
    val host: LanveBexDialogFragment,
    val fallback: DeferredAction
) : TalneNix.ResultCallback<Any> {
    /**
     * 失败：执行 fallback
     */
    override fun onFailure(error: ErrorData) {
        fallback.invoke()
    }

    override fun isActive(): Boolean = false

    override fun onSuccess(requestBody: Any) {
        // requestBody must be a ConsumeData, because the cast throws ClassCastException for any
        // other type.
        if ((requestBody as ConsumeData).result) {
            host.binding.run {
                // compatOne's height is read once, when the animation is built, and not on each
                // frame.
                ValueAnimator.ofFloat(1.0f, 0.0f).run {
                    addUpdateListener(
                        FadeSlideAnimatorListener(
                            frameTwo, compatOne,
                            compatOne.height.toFloat()
                        )
                    )
                    addListener(LoadingDismissListener(host))
                    setDuration(300L).start()
                }
            }
            //回调页面脚本
            host.scriptHandler?.run {
                // This extra parameter map stays empty, and model travels only inside
                // ResponseMeta.
                val param = HashMap<String, Any>(4)

                script.evaluateJavascript(WebViewResult(script.handlerCode, ResponseMeta(params = model), param))
            }
            // This runs right after the animation starts, not when it ends.
            host.config.vipWindowCallback?.run { this.onPageLoaded() }
        } else {
            fallback.invoke()
        }
    }
}
