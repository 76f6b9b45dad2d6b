/*
 * Implements a one-argument function whose behaviour is fixed at construction by an integer
 * selector. Each call casts the argument to the type its branch expects and forwards it to a
 * single call, except selector 9, which ignores the argument and builds a fade transition. No
 * state is kept between calls, so one instance can be reused. The selector must match the
 * argument's type, since a mismatched argument fails at the cast with a ClassCastException.
 */
package androidx.compose.animation.core

import android.os.Parcel
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.layout.WindowInsetsHolder
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.foundation.text.input.internal.ImeEditCommand_androidKt
import androidx.compose.foundation.text.input.internal.TextFieldKeyEventHandler
import androidx.compose.foundation.text.input.internal.selection.SelectionMovementDeletionContext
import androidx.compose.material3.DateRangePickerKt
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.material3.TimePickerKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.SaversKt
import androidx.compose.ui.unit.IntSize
import com.renvozo.library.appcia.memory.core.MtMemoryStorage
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultTransformKt

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class ElevenWayLambda(
    val selector: Int
) : Function1 {
    override fun invoke(p1: Any?): Any? {
        // Selectors 0 to 10 each have their own branch. Every other value, including negatives,
        // falls to the last branch, which expects an HttpClient.
        return when (selector) {
            0 -> {
                VectorConvertersKt.a(p1 as IntSize)
            }
            1 -> {
                AnchoredDraggableState.c(p1)
            }
            2 -> {
                val holder = p1 as WindowInsetsHolder
                WindowInsetsPadding_androidKt.c(holder)
            }
            3 -> {
                ImeEditCommand_androidKt.g(p1 as TextFieldBuffer)
            }
            4 -> {
                TextFieldKeyEventHandler.a(p1 as SelectionMovementDeletionContext)
            }
            5 -> {
                DateRangePickerKt.g(p1 as SemanticsPropertyReceiver)
            }
            6 -> {
                SheetState.e(p1 as SheetValue)
            }
            7 -> {
                TimePickerKt.a(p1 as SemanticsPropertyReceiver)
            }
            8 -> {
                SaversKt.i0(p1)
            }
            // Selector 9 never reads the argument, so any value, null included, yields a new
            // transform whose fade-in and fade-out share one duration.
            9 -> {
                // 700 ms cross-fade between contents
                ContentTransform(
                    fadeIn(
                        animationSpec = tween(
                            durationMillis = 700
                        )
                    ),
                    fadeOut(
                        animationSpec = tween(
                            durationMillis = 700
                        )
                    )
                )
            }
            10 -> {
                // A null or non-Parcel argument throws at this cast before anything is read.
                val parcel = p1 as Parcel
                MtMemoryStorage.fromParcel(parcel)
            }
            else -> {
                val client = p1 as HttpClient
                DefaultTransformKt.a(client)
                // The call's result is dropped, so callers of this branch always get Unit.
                Unit
            }
        }
    }
}
