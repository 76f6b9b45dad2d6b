package androidx.compose.foundation.layout

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import com.renvozo.library.mtsubxml.R
import kotlinx.coroutines.DisposableHandle

/*
 * One-argument callback whose body is chosen by [a]; [b] holds the captured value. Kinds 0 to 3
 * were the libraries' own lambdas, which the real artifacts hold.
 */
class m0_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (a) {
            0, 1, 2, 3 -> throw NoWhenBranchMatchedException()
            4 -> {
                val context = b as ContextThemeWrapper
                val child = value as View
                // Only ImageView children get the drawable. Other views are left untouched, and
                // Unit is returned either way.
                if (child is ImageView) child.setImageDrawable(context.getDrawable(R.drawable.talnenix_vip__bg_item_vip_sub_tip))
                Unit
            }
            else -> {
                val handle = b as DisposableHandle
                // The cause is unused. The handle is disposed whether completion was normal or
                // exceptional.
                val cause = value as Throwable?
                handle.dispose()
                Unit
            }
        }
    }
}
