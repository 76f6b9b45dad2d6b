/*
 * Removes the given ImageView from its GradientStrokeLayout once the animation it listens to ends.
 */
package app.recharge

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout

class RemoveViewOnAnimationEnd(
    val layout: GradientStrokeLayout,
    val imageView: ImageView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.removeView(imageView)
    }
}
