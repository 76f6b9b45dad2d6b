/*
 * Renders composable content for one of two variants fixed at construction: variant 0 hands the
 * overflow state, content lambda and Composer to ContextualFlowRowOverflow.c, while any other
 * variant shows the H5 debug history list for a given store and activity. In both branches p1 must
 * be the current Composer and p2 the change flags, and state and content are cast to the chosen
 * branch's types, so a mismatch throws ClassCastException.
 */
package androidx.compose.foundation.layout

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.renvozo.belrovio.foundation.debug.panel.H5DebugActivity
import com.renvozo.belrovio.foundation.debug.panel.H5DebugHistoryStore
import com.renvozo.belrovio.foundation.debug.panel.H5DebugListContent

class f0_2(
    val variant: Int,
    val state: Any?,
    val content: Any?,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? =
        when (variant) {
            0 -> {
                ContextualFlowRowOverflow.c(
                    state as FlowLayoutOverflowState,
                    content as (Any?, Any?, Any?) -> Any?,
                    p1 as Composer,
                    p2 as Int,
                )
            }

            else -> {
                val historyStore = state as H5DebugHistoryStore
                val activity = content as H5DebugActivity

                // Wrapping the list in MaterialTheme with lightColorScheme gives it light colours
                // whatever theme surrounds it.
                val themedContent: @Composable () -> Unit = {
                    MaterialTheme(
                        colorScheme = lightColorScheme(),
                    ) {
                        H5DebugListContent(
                            historyStore = historyStore,
                            activity = activity,
                        )
                    }
                }
                // A composable lambda runs as a (Composer, Int) function.
                (themedContent as (Composer, Int) -> Unit).invoke(p1 as Composer, p2 as Int)
                Unit
            }
        }
}
