package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.renvozo.belrovio.business.main.ProfileRelationships
import com.renvozo.belrovio.foundation.style.NewThemeColors

/**
 * Kind 0 opens a relationships page, kind 1 wraps content in the app theme, and any other kind
 * searches for a delimiter. Target, first and second must match the casts for that kind.
 */
class NavigationFunction(
    val target: Any?,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        when (kind) {
            0 -> {
                val navigator = target as NavigationController
                val accountId = first as String
                val flag = second as Boolean
                navigator.navigate(ProfileRelationships(accountId, flag))
                return Unit
            }
            1 -> {
                val content = target as Function2<Composer, Int, Unit>
                val composer = first as Composer
                val changed = second as Int
                // When shouldExecute returns false, the group is skipped and the previous
                // composition stays.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -1854626060, changed, -1,
                            "com.renvozo.belrovio.foundation.style.NewAppTheme.<anonymous>.<anonymous> (NewTheme.kt:143)",
                        )
                    }
                    // Content runs inside MaterialTheme with the app colour scheme and a default
                    // Typography.
                    MaterialTheme(NewThemeColors.colorScheme, null, Typography(), content, composer, 390, 2)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val delimiters = target as CharArray
                val sequence = first as CharSequence
                val startIndex = second as Int
                // The search is case-sensitive and returns the index with a length of 1. For
                // example, delimiters [',', ';'] on "a;b" from index 0 give Pair(1, 1); null means
                // no delimiter remains.
                val index = sequence.indexOfAny(delimiters, startIndex, false)
                return if (index < 0) null else Pair(index, 1)
            }
        }
    }
}
