/*
 * Packs three unrelated two-argument functions into one class, chosen by kind. Kind 0 navigates to
 * ProfileRelationships for an account id and flag. Kind 1 renders target's composable content
 * inside MaterialTheme with the app color scheme, the current shapes and a new default Typography.
 * Any other kind finds the next delimiter in a character sequence.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.renvozo.belrovio.business.main.ProfileRelationships
import com.renvozo.belrovio.foundation.style.materialColorScheme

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
                val content = target as @Composable () -> Unit
                val composer = first as Composer
                val changed = second as Int
                val themed: @Composable () -> Unit = {
                    MaterialTheme(materialColorScheme, MaterialTheme.shapes, Typography(), content)
                }
                (themed as (Composer, Int) -> Unit)(composer, changed)
                return Unit
            }
            else -> {
                val delimiters = target as CharArray
                val sequence = first as CharSequence
                val startIndex = second as Int
                // The search is case-sensitive and starts at startIndex. Delimiters [',', ';'] on
                // "a,b" from 0 give Pair(1, 1), the delimiter's index and a length of one; null is
                // returned when no delimiter remains.
                val index = sequence.indexOfAny(delimiters, startIndex, false)
                return if (index < 0) null else Pair(index, 1)
            }
        }
    }
}
