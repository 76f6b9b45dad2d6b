/*
 * Runs each frame of the fold-out animation. It grows the container height from baseHeight toward
 * baseHeight + heightDelta and fades the folded mask out. On the final frame it hides the mask and
 * turns scrolling back on. FoldToggleClickListener drives it with a 0-to-1 animator, so
 * animatedValue is the fraction expanded.
 */
package pay.channel.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renvozo.pay.internal.ui.ConditionallyScrollableScrollView
import app.log.PaySdkLog

class FoldAnimationListener(
    private val container: FrameLayout,
    private val heightDelta: Int,
    private val baseHeight: Int,
    private val foldedMask: LinearLayout,
    private val scrollView: ConditionallyScrollableScrollView
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val animatedValue: Float = valueAnimator.getAnimatedValue() as Float
        //计算放大/缩小高度
        val layoutParams = container.layoutParams
        // Example: baseHeight 200 and heightDelta 300 at value 0.5 give 350 px; toInt truncates
        // any fraction.
        layoutParams.height = (baseHeight + heightDelta * animatedValue).toInt()
        container.layoutParams = layoutParams

        //计算渐变
        foldedMask.alpha = 1f - animatedValue

        //所有动画结束，打开滚动
        if (animatedValue.toDouble() == 1.0) {
            foldedMask.visibility = View.GONE
            scrollView.scrollingEnabled = true
            if (PaySdkLog.logEnabled) {
                PaySdkLog.logDebug("scroll end!")
            }
        }
    }
}
