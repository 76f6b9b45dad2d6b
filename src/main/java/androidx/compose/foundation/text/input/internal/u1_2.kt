package androidx.compose.foundation.text.input.internal

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.renvozo.belrovio.business.main.navigation.MainNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationComposableLambda
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity

/**
 * Two-argument lambda dispatched on [a]; branches 3 and 4 are composable bodies that take
 * (Composer, changed flags). Branches 0 and 1 and the default branch were the libraries' own
 * lambdas, which the real artifacts hold.
 */
class u1_2(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : (Any?, Any?) -> Any? {
    @OptIn(InternalComposeApi::class)
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (a) {
            0, 1 -> throw NoWhenBranchMatchedException()

            2 -> {
                val navigator = b as MainNavigator
                val authorId = arg1 as String
                @Suppress("UNCHECKED_CAST")
                val onAccepted = arg2 as () -> Any?
                MainNavigator.openAuthorAction(navigator, authorId, onAccepted, 2)
                return Unit
            }

            3 -> {
                val activity = b as BraleVioSettingsActivity
                // Wraps the activity's content in a light Material theme.
                val themed: @Composable () -> Unit = {
                    MaterialTheme(
                        colorScheme = lightColorScheme(),
                        content = rememberComposableLambda(1559408904, true, NavigationComposableLambda(activity, 2))
                            as @Composable () -> Unit,
                    )
                }
                // A compiled composable lambda takes the composer and the change flags.
                (themed as (Composer, Int) -> Unit).invoke(arg1 as Composer, arg2 as Int)
                return Unit
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val content = b as (Any?, Any?) -> Any?
                val runtime = arg1 as Composer
                val changed = arg2 as Int
                if (runtime.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            1770900015,
                            changed,
                            -1,
                            "com.renvozo.belrovio.foundation.style.FixedFontScale.<anonymous> (FontScale.kt:30)"
                        )
                    }
                    // Content gets changed as 0, so it decides on its own whether to skip.
                    content.invoke(runtime, 0)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    runtime.skipToGroupEnd()
                }
                return Unit
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
