/*
 * Groups several capture-free single-argument lambdas chosen by a, each taking everything it needs
 * from its one argument. Branches 4 and 5 turn a value into a string, branch 6 builds a horizontal
 * slide transition for AnimatedContent, and branch 7 only checks the argument's type. Kinds 0 to
 * 3, and any value outside 4 to 7, throw NoWhenBranchMatchedException.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.FullWidthSlideOffset
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import com.renvozo.library.mtsubxml.DefaultProductsSelection
import app.melnelin.MelneLinKit

/**
 * Single-argument lambda dispatched on [a] that captures nothing, so every input comes from p1.
 * Kinds 0 to 2 and the default branch were the libraries' own lambdas, which the real artifacts
 * hold. Kind 3 (a text.CharConverter that no file holds) is left out: nothing builds it.
 */
class l(
    @JvmField val a: Int
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (a) {
            0, 1, 2 -> throw NoWhenBranchMatchedException()
            4 -> {
                val selection = p1 as DefaultProductsSelection
                // Joins the two fields with a colon, so a biz code "home" and product id "42" give
                // "home:42". A null field would appear as the text null, because string templates
                // print it that way.
                return "${selection.entranceBizCode}:${selection.selectProductId}"
            }

            5 -> {
                val kit = p1 as MelneLinKit
                return kit.kitName
            }

            6 -> {
                val direction =
                    p1 as AnimatedContentTransitionScope<*>

                // With a null target state, nothing animates in and the old content slides out
                // beneath, at z-index -1. Otherwise the new content slides in above, at z-index 1,
                // and nothing animates out. Both cases use a 220 ms tween with no delay and
                // LinearOutSlowInEasing.
                return if (direction.targetState == null) {
                    (EnterTransition.None togetherWith slideOutHorizontally(
                        animationSpec = tween(
                            durationMillis = 220,
                            delayMillis = 0,
                            easing = LinearOutSlowInEasing
                        ),
                        targetOffsetX = FullWidthSlideOffset(5) as (Int) -> Int
                    )).apply { targetContentZIndex = -1f }
                } else {
                    (slideInHorizontally(
                        animationSpec = tween(
                            durationMillis = 220,
                            delayMillis = 0,
                            easing = LinearOutSlowInEasing
                        ),
                        initialOffsetX = FullWidthSlideOffset(5) as (Int) -> Int
                    ) togetherWith ExitTransition.None).apply { targetContentZIndex = 1f }
                }
            }

            7 -> {
                // Only the cast runs: any other argument type throws ClassCastException, and no
                // semantics properties are set.
                p1 as SemanticsPropertyReceiver
                return Unit
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
