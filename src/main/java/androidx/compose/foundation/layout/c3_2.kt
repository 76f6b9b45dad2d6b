/*
 * Maps each kind to a one-argument call without any captured state. Most kinds cast p1 to the type
 * their target expects and forward it, and the result is returned unchanged. Kind 6 splits a map
 * entry into its key and value, kind 7 filters for a dispatcher, and the remaining kind adds to a
 * date-time format.
 */
package androidx.compose.foundation.layout

import android.content.Context
import androidx.compose.foundation.text.BasicSecureTextField_androidKt
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl
import androidx.compose.material3.internal.AccessibilityServiceStateProvider_androidKt
import androidx.compose.runtime.snapshots.GlobalSnapshot
import androidx.compose.ui.text.SaversKt
import androidx.lifecycle.Lifecycle
import kotlinx.datetime.format.DateTimeFormatBuilder
import kotlinx.datetime.format.char

/**
 * Merged one-argument lambda without captured state: [kind] selects the body.
 */
class c3_2(
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    /**
     * A p1 that is not of the type the chosen kind expects throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                WindowInsetsPadding_androidKt.d(p1 as WindowInsetsHolder)
            }

            1 -> {
                BasicSecureTextField_androidKt.b(p1 as Context)
            }

            2 -> {
                SelectionRegistrarImpl.c(p1 as Long)
            }

            3 -> {
                AccessibilityServiceStateProvider_androidKt.c(p1 as Lifecycle.Event)
            }

            4 -> {
                GlobalSnapshot.a(p1)
            }

            5 -> {
                SaversKt.P(p1)
            }

            6 -> {
                // The key must be an io.ktor.util.e_2, otherwise the cast fails. Its field a is
                // passed along with the entry's value.
                val entry = p1 as Map.Entry<*, *>
                io.ktor.util.m_2((entry.key as io.ktor.util.e_2).a, entry.value)
            }

            7 -> {
                // Returns the element only when it is a CoroutineDispatcher. Any other element, or null, gives
                // null.
                val element = p1 as kotlin.coroutines.CoroutineContext.Element?
                element as? kotlinx.coroutines.CoroutineDispatcher
            }

            else -> {
                (p1 as DateTimeFormatBuilder.WithDateTime).char('t')
                // The literal 't' is appended to the builder in place, so this kind yields Unit.
                Unit
            }
        }
}
