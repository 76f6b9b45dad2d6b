package androidx.compose.foundation.layout

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.text.modifiers.TextAnnotatedStringNode
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable
import coil3.Image
import coil3.ImageLoader
import coil3.request.ImageRequest
import com.renvozo.library.mtsubxml.R
import kotlinx.coroutines.u0_2

/* One-argument callback whose body is chosen by [a]; [b] holds the captured value. */
class m0_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (a) {
            0 -> {
                FlowColumnOverflow.Companion.e(b as (Any?, Any?, Any?) -> Any?, value as FlowLayoutOverflowState)
            }
            1 -> {
                TextAnnotatedStringNode.b(b as Placeable, value as Placeable.PlacementScope)
            }
            2 -> {
                // A null selection is passed through unchanged.
                SelectionContainerKt.f(b as MutableState<*>, value as Selection?)
            }
            3 -> {
                // The captured image may be null.
                ImageLoader.Builder.b(b as Image?, value as ImageRequest)
            }
            4 -> {
                val context = b as ContextThemeWrapper
                val child = value as View
                // Only ImageView children get the drawable. Other views are left untouched, and
                // Unit is returned either way.
                if (child is ImageView) child.setImageDrawable(context.getDrawable(R.drawable.talnenix_vip__bg_item_vip_sub_tip))
                Unit
            }
            else -> {
                val handle = b as u0_2
                // The cause is unused. The handle is disposed whether completion was normal or
                // exceptional.
                val cause = value as Throwable?
                handle.dispose()
                Unit
            }
        }
    }
}
