/*
 * Clips drawn content to a rectangle that starts topRadius below the top edge, with its two upper
 * corners rounded by bottomRadius and its lower corners square. It serves as the block of a cached
 * draw, so the Path is built once in the cache scope and reused by each content draw.
 */
package app.profile.scroll

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.unit.Dp

/**
 * 用从顶部偏移处开始、上方两角为圆角的 Path 裁剪绘制的内容。
 */
class CollapsedCornerDrawer(
    val topRadius: Dp,
    val bottomRadius: Dp,
) : (CacheDrawScope) -> DrawResult {
    override fun invoke(receiver: CacheDrawScope): DrawResult {
        val localTopRadius = topRadius
        val localBottomRadius = bottomRadius
        return receiver.run {
            // Kept within 0..height so the rectangle never starts below the bottom; for example, a
            // 40px offset in a 30px-tall box becomes 30, which leaves an empty clip.
            val topRadiusPx = localTopRadius.toPx().coerceIn(0f, size.height)
            val height = size.height
            val bottomRadiusPx = localBottomRadius.toPx().coerceAtLeast(0f)
            val path = Path().apply {
                addRoundRect(
                    RoundRect(
                        left = 0f, top = topRadiusPx,
                        right = size.width, bottom = height,
                        topLeftCornerRadius = CornerRadius(bottomRadiusPx, bottomRadiusPx),
                        topRightCornerRadius = CornerRadius(bottomRadiusPx, bottomRadiusPx),
                        bottomRightCornerRadius = CornerRadius.Zero,
                        bottomLeftCornerRadius = CornerRadius.Zero,
                    )
                )
            }
            onDrawWithContent {
                clipPath(path) {
                    this@onDrawWithContent.drawContent()
                }
            }
        }
    }
}
