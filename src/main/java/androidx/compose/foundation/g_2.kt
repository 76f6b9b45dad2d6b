package androidx.compose.foundation

import android.view.TextureView

import androidx.compose.foundation.gestures.DraggableElement
import androidx.compose.material3.internal.AccessibilityUtilKt
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt

import dravozo.UserNotification

import coil3.compose.AsyncImagePainter

import com.renvozo.library.mtsubxml.ui.VisibleTab

import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.k_2

import api.model.ProductListData


/**
 * Dispatches on a using arg alone.
 */
class g_2(@JvmField val a: Int) : Function1 {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            0 -> AndroidExternalSurface_androidKt.a(arg as TextureView)
            1 ->
                DraggableElement.a(
                    arg as
                        PointerType,
                )

            2 ->
                AccessibilityUtilKt.c(
                    arg as SemanticsPropertyReceiver,
                )

            3 -> SaversKt.c0(arg)
            4 -> SaversKt.y(arg)
            5 ->
                AsyncImagePainter.a(
                    arg as AsyncImagePainter.State,
                )

            6 ->
                (arg as VisibleTab).category.title()
            // True for any non-empty string, including one of only whitespace.
            7 -> (arg as String).length > 0
            8 -> (arg as UserNotification).id
            // trim drops surrounding whitespace, e.g. " 42 " becomes "42".
            9 -> (arg as ProductListData.ListData).productId.trim().toString()
            else -> {
                (arg as k_2.d_2).p(Padding.ZERO)
                Unit
            }
        }
}
