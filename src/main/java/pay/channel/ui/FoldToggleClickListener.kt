/*
 * Expands the folded channel panel when the mask is tapped. It starts a 150 ms, non-repeating
 * 0-to-1 animator, and FoldAnimationListener applies each frame of it.
 */
package pay.channel.ui

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.renvozo.pay.internal.ui.ConditionallyScrollableScrollView
import kotlin.jvm.internal.Ref

class FoldToggleClickListener(
    private val heightRef: Ref.IntRef,
    private val collapsedHeight: Int,
    private val container: FrameLayout,
    private val foldedMask: LinearLayout,
    private val scrollView: ConditionallyScrollableScrollView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The full height is read from the shared IntRef at tap time, so the delta passed on is
        // full minus folded, for example 468 − 144 = 324 px.
        val fullH = heightRef.element
        val foldedH = collapsedHeight

        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 150L
            repeatCount = 0
            addUpdateListener(
                FoldAnimationListener(
                    container,
                    fullH - foldedH,
                    foldedH,
                    foldedMask,
                    scrollView
                )
            )
        }.start()
    }
}
