/*
 * Maps a single argument to a value according to the tag in a. Tags 2 through 8 pull a name/value
 * pair out of a regex match, read a field from a config or import item, accept and drop a Boolean,
 * paint an angled gradient over a draw scope, or turn text into a String. Any other tag throws
 * NoWhenBranchMatchedException.
 */
package androidx.compose.material3.carousel

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.center
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import api.model.EntranceCategoryConfigListByGroupData
import app.melnelin.MelneLinImportItem
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Kinds 0 and 1 and the default branch were the libraries' own lambdas, which the real artifacts
 * hold. Nothing builds kind 4 (a subscription banner holder's unbinding), so it is left out.
 */
class SixCaseFunction1(@JvmField val a: Int) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (a) {
        2 -> {
            val match = p1 as MatchResult
            // A group that did not take part in the match is null and becomes "", so the pair
            // always holds two strings.
            val name = match.groups[2]?.value ?: ""
            val value = match.groups[4]?.value ?: ""
            name to value
        }

        3 -> {
            (p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList).entranceBizCode
        }

        5 -> {
            // Only checks the type, throwing ClassCastException for a non-Boolean, and then
            // returns Unit.
            p1 as Boolean
            Unit
        }

        6 -> {
            (p1 as MelneLinImportItem).colorId
        }

        7 -> {
            (p1 as DrawScope).apply {
                val stripeGradientAngleRad = Math.toRadians(74.0)
                val cosA = cos(stripeGradientAngleRad).toFloat()
                val sinA = sin(stripeGradientAngleRad).toFloat()
                // This is the length of the rect's projection onto the 74° direction. For 100x100,
                // cosA is about 0.2756, sinA about 0.9613 and diagonal about 123.69, which gives a
                // start near (32.96, -9.45) and an end near (67.04, 109.45), so the stops span the
                // whole rect.
                val diagonal = (abs(size.width * cosA) + abs(size.height * sinA))
                val centerX = diagonal * cosA / 2
                val centerY = diagonal * sinA / 2
                val center = size.center
                val gradientStart = Offset(center.x - centerX, center.y - centerY)
                val gradientEnd = Offset(center.x + centerX, center.y + centerY)
                // With no size given, the whole draw area is filled, and past the 0.65 stop the
                // second color is held to the end.
                drawRect(
                    Brush.linearGradient(
                        0f to Color(0xFF007BFF),
                        0.65f to Color(0xFFFDFEFF),
                        start = gradientStart,
                        end = gradientEnd,
                    )
                )
            }
            Unit
        }

        8 -> {
            (p1 as CharSequence).toString()
        }

        else -> throw NoWhenBranchMatchedException()
    }
}
