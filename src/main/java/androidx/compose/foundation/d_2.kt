package androidx.compose.foundation

import android.view.SurfaceView

import androidx.activity.compose.o
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.text.BasicTextFieldKt
import androidx.compose.foundation.text.`CoreTextFieldKt$CoreTextField$8$1$1$2`
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.TextLayoutResult

import kotlinx.datetime.format.Padding
import kotlinx.datetime.format.k_2
import kotlinx.datetime.format.l


/**
 * No captured value, so every branch works from arg alone.
 */
class d_2(@JvmField val a: Int) : Function1 {
    override fun invoke(arg: Any?): Any? =
        when (a) {
            0 ->
                AndroidExternalSurface_androidKt.f(
                    arg as SurfaceView,
                )

            1 ->
                AnchoredDraggableState.Companion.e(
                    arg,
                )

            2 ->
                WindowInsetsPadding_androidKt.a(
                    arg as WindowInsetsHolder,
                )

            3 ->
                BasicTextFieldKt.w(
                    arg as TextLayoutResult,
                )

            4 ->
                `CoreTextFieldKt$CoreTextField$8$1$1$2`.a(
                    arg as Placeable.PlacementScope,
                )

            5 -> {
                // arg must be a Pair. A null name prints as "null" and count is truncated, e.g.
                // (null, 2.7) gives "null:2".
                val (name, count) = arg as Pair<*, *>
                "${name as String?}:${(count as Number).toInt()}"
            }

            else -> {
                (arg as k_2.c_2).apply {
                    l.b(this, ':')
                    i(Padding.ZERO)
                    l.c(this, "", o(11))
                }
                Unit
            }
        }
}
