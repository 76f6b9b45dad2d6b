package androidx.compose.foundation.text.input.internal

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator

/**
 * Two-argument lambda dispatched on [a]; branch 4 is a composable body that takes (Composer,
 * changed flags). Branches 0 and 1 and the default branch were the libraries' own lambdas, which
 * the real artifacts hold. Branch 3 (the settings activity's themed content, through a
 * NavigationComposableLambda that no file holds) is left out: nothing builds it.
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
                val navigator = b as PostActionCoordinator
                val authorId = arg1 as String
                @Suppress("UNCHECKED_CAST")
                val onAccepted = arg2 as () -> Unit
                navigator.openAuthorProfile(authorId, onAccepted)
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
