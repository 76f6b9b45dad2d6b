/*
 * Runnable that performs one of four deferred actions, chosen by the tag in a, on the target held
 * in b: a ripple host update, a view-holder callback, fading out a dialog's layout, or closing an
 * activity. Casts are fixed per tag, so a mismatched b throws when the runnable runs, not when it
 * is built.
 */
package androidx.compose.material.ripple

import android.view.View
import androidx.compose.ui.viewinterop.AndroidViewHolder
import com.airbnb.lottie.c_2
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.LayoutHideAnimatorListener
import com.renvozo.library.mtsubxml.ui.LanveBexDialogFragment
import com.renvozo.library.mtsubxml.ui.LanveBexNonmemberActivity
import java.lang.ref.WeakReference

class a_2(@JvmField val b: Any?, @JvmField val a: Int) : Runnable {

    override fun run() {
        when (this.a) {
            0 -> RippleHostView.a(this.b as RippleHostView)
            1 -> {
                AndroidViewHolder.a(this.b as () -> Unit)
            }
            2 -> {
                val dialog = this.b as LanveBexDialogFragment
                // The fade runs only when this check passes and the layout is still visible;
                // otherwise the runnable does nothing, and binding!! throws if the binding was
                // cleared.
                if (c_2.e(dialog)) {
                    if (dialog.binding!!.linearOne.visibility == View.VISIBLE) {
                        // 渐变退出
                        dialog.binding!!.linearOne.animate()
                            ?.alpha(0f)
                            ?.setListener(LayoutHideAnimatorListener(dialog))
                            ?.setDuration(200L)
                            ?.start()
                    }
                }
            }
            else -> {
                // 作用域：弱引用获取
                val activityRef = this.b as WeakReference<LanveBexNonmemberActivity>
                // If the activity has already been collected, get() returns null and the block is
                // skipped.
                activityRef.get()?.let { act ->
                    act.finish()
                    // Called after finish to set the exit transition: 0 means no enter animation
                    // and talnenix_activity_close plays on the closing activity.
                    act.overridePendingTransition(
                        0,
                        R.anim.talnenix_activity_close
                    )
                }
            }
        }
    }
}
