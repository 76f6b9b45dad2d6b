package com.renvozo.library.appcia.crash.core

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator
import androidx.fragment.app.strictmode.Violation
import web.bridge.BelrovioBridge
import com.renvozo.library.mtsubxml.widget.DismissAnimatorListener
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.web.WebHostRegistry
import logging.PugLogger

/**
 * 按 [kind] 执行不同的任务
 */
class MultiTaskRunnable(
    @JvmField val kind: Int,
    @JvmField val data: Any?,
    @JvmField val extra: Any?
) : Runnable {

    /**
     * kind decides both the task and the required types of data and extra: 0 uploads, 1 animates
     * the dialog away, 2 opens a route, and anything else rethrows a strict-mode violation. Wrong
     * types throw ClassCastException.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Unchecked cast: the key and value types of the map are not verified.
                val safeData = data as Map<String, String>
                val safeExtra = extra as MTCrashUploadProcessor
                MTCrashUploadProcessor.postErrorException(safeExtra, safeData)
            }
            1 -> {
                val mImageView = data as View
                val safeDialog = extra as RedEnvelopeDialog
                // Resets scale and alpha first, so the animation always starts from full size and
                // full opacity.
                mImageView.scaleX = 1.0f
                mImageView.scaleY = 1.0f
                mImageView.alpha = 1.0f
                // Moves the view's centre to scaleStart. With scaleStart 300, left 100 and width
                // 80, the target is 300 - 100 - 40 = 160. width / 2 is integer division.
                val targetX: Float =
                    safeDialog.scaleStart - mImageView.left - mImageView.width / 2
                val animatorX: ObjectAnimator = ObjectAnimator.ofFloat(
                    mImageView,
                    View.TRANSLATION_X,
                    mImageView.translationX,
                    targetX
                )
                animatorX.duration = 500
                animatorX.interpolator = PathInterpolator(0.8f, 0f, 1f, 1f)
                // Same as X, but along Y using scaleEnd, top and height.
                val targetY: Float =
                    safeDialog.scaleEnd - mImageView.top - mImageView.height / 2
                val animatorY: ObjectAnimator = ObjectAnimator.ofFloat(
                    mImageView,
                    View.TRANSLATION_Y,
                    mImageView.translationY,
                    targetY
                )
                animatorY.duration = 500
                animatorY.interpolator = PathInterpolator(0.8f, 0f, 1f, 1f)
                val scaleSet = AnimatorSet()
                val scaleXAnimator = ObjectAnimator.ofFloat(
                    mImageView,
                    View.SCALE_X,
                    1.0f,
                    0.0f
                )
                val scaleYAnimator = ObjectAnimator.ofFloat(
                    mImageView,
                    View.SCALE_Y,
                    1.0f,
                    0.0f
                )
                scaleSet.playTogether(scaleXAnimator, scaleYAnimator)
                // Scale uses its own curve. All three parts run for 500 ms and start together.
                scaleSet.interpolator = PathInterpolator(0.32f, 0f, 0.7f, 1f)
                scaleSet.duration = 500
                val set = AnimatorSet()
                set.playTogether(animatorY, animatorX, scaleSet)
                // Attached to the outer set, so the listener fires once, after translation and
                // scale have both ended.
                set.addListener(DismissAnimatorListener(safeDialog))
                set.start()
            }
            2 -> {
                val safeData = data as BelrovioBridge
                val safeExtra = extra as RouteResult.RouteSuccess
                // Without a host, no route is opened. An error with code 5000 is sent back
                // instead.
                val host = WebHostRegistry.getHost(safeData.webView)
                if (host == null) {
                    PugLogger.error(
                        "BelrovioBridge",
                        "[openNativePage] 当前 WebView 宿主不可用",
                        null
                    )
                    safeData.callback(5000, "客户端页面打开失败", emptyMap())
                    return
                }
                // runCatching turns any exception from openRoute into the same code 5000 reply.
                // Whether the route opened goes to resolveCallback.
                runCatching {
                    host.openRoute(safeExtra.route) { opened ->
                        safeData.resolveCallback(
                            safeData.activity,
                            opened
                        )
                    }
                }.exceptionOrNull()?.let { throwable ->
                    PugLogger.error(
                        "BelrovioBridge",
                        "[openNativePage] WebView 宿主执行失败",
                        throwable
                    )
                    safeData.callback(5000, "客户端页面打开失败", emptyMap())
                    return
                }
            }
            else -> {
                val categoryName = data as String
                val violation = extra as Violation
                Log.e(
                    "FragmentStrictMode",
                    "Policy violation with PENALTY_DEATH in $categoryName",
                    violation
                )
                // Logged first so the category reaches logcat. Rethrowing then lets the
                // PENALTY_DEATH policy end the process.
                throw violation
            }
        }
    }
}
