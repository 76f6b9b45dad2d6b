/*
 * Picks one of six one-argument bodies by kind, with no captured state. Five kinds cast p1 and
 * either forward it or read a field from it. The last kind ignores p1.
 */
package androidx.compose.foundation.layout

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridStateKt
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl
import app.melnelin.MelneLinColor

/**
 * Merged one-argument lambda without captured state: [kind] selects the body.
 */
class d3_2(
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? =
        when (kind) {

            0 -> {
                WindowInsetsPadding_androidKt.f(p1 as WindowInsetsHolder)
            }

            1 -> {
                LazyGridStateKt.d(p1 as Int)
            }

            2 -> {
                (p1 as MelneLinColor).colorId
            }

            3 -> {
                (p1 as io.ktor.util.e_2).a
            }

            4 -> {
                ProcessTextApi23Impl.a(p1 as Context)
            }

            // Empty semantics block.
            else -> {
                // Any kind above 4 lands here and returns Unit.
                Unit
            }

        }
}
