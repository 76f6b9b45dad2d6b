/*
 * Draws an expanding quick-action menu inside a BoxWithConstraints: a pale circular backdrop, a
 * group of four action items, and the square trigger button drawn last. Sizes come from the
 * scope's maxWidth, and items are placed on a 492dp reference grid multiplied by scale. pivotX
 * sets the scale and pivotY the alpha of both the backdrop and the item group, while radius shifts
 * them down. expansion fades the items in and turns the trigger icon. Tapping an item reports its
 * MainQuickAction through onPatternSelected, and tapping the trigger calls onClick.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import kotlin.math.roundToInt

/**
 * bounds is read in pixels: its center and top place the item group, and its top-left places the
 * trigger button.
 */
class QuickActionMenuContent(
    val density: Density,
    val bounds: Rect,
    val pivotX: Float,
    val pivotY: Float,
    val radius: Float,
    val width: Dp,
    val height: Dp,
    val onClick: () -> Unit,
    val expansion: Float,
    val onPatternSelected: (MainQuickAction) -> Unit
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Item geometry is laid out on a 492dp reference and scaled to the actual size.
        val fabSize = (scope.maxWidth * 1.312f).coerceAtMost(560.dp)
        // Example: maxWidth 360dp gives fabSize 472.32dp and scale 0.96. maxWidth 500dp would give
        // 656dp, which is capped at 560dp, so scale is about 1.138.
        val scale = fabSize / 492.dp

        // This holds the full group width in pixels. Halving it on the next line centers the group
        // horizontally over bounds.
        val fabCenterX = with(density) { fabSize.toPx() }
        val fabLeft = bounds.center.x - fabCenterX / 2f
        // The group starts above the trigger by 0.315 of its own height.
        val fabTop = bounds.top - with(density) { (fabSize * 0.31504065f).toPx() }

        val menuSideWidth = scope.maxWidth * 1.3f
        val menuBottomOffset = menuSideWidth * 0.5691057f
        // The square is bottom-aligned and then pushed down by menuBottomOffset, so its top sits
        // here. For example, maxWidth 360dp and maxHeight 800dp give a 468dp side, a 266.3dp
        // offset and a top of 598.3dp.
        val menuVisualTop = scope.maxHeight - menuSideWidth + menuBottomOffset
        val menuTopPx = with(density) { menuVisualTop.toPx() }

        // Vertical position of the trigger's center inside the background circle, used as its scale origin.
        val clipFraction = ((bounds.center.y - menuTopPx) / with(density) { menuSideWidth.toPx() }).coerceIn(0f, 1f)

        // Part of this square falls below the scope's bottom edge because of the downward offset.
        val containerModifier = with(scope) { Modifier.align(Alignment.BottomCenter) }
            .offset(y = menuBottomOffset)
            .requiredSize(menuSideWidth)

        val clippedModifier = containerModifier.graphicsLayer {
            scaleX = pivotX
            scaleY = pivotX
            alpha = pivotY
            translationY = radius
            // Scaling from clipFraction makes the circle grow and shrink around the trigger's
            // height rather than around its own center.
            transformOrigin = TransformOrigin(0.5f, clipFraction)
        }

        // The empty click handler makes the circle take taps itself, so they do not reach what
        // lies beneath it.
        Box(
            modifier = clippedModifier.background(
                color = Color(0xFFF0F6FB),
                shape = CircleShape
            ).clickable(onClick = {})
        )

        val fabContainerModifier = Modifier
            .offset { IntOffset(fabLeft.roundToInt(), (fabTop + radius * pivotX).roundToInt()) }
            .size(fabSize)
            .graphicsLayer {
                scaleX = pivotX
                scaleY = pivotX
                alpha = pivotY
            }

        // For every item, its modifier offset plus translationX/translationY lands on the same reference
        // point (213.5, 143). Keep that sum when moving an item.
        Box(modifier = fabContainerModifier) {
            // The two upper items pass 0 to getStaggeredProgress and the two lower ones pass 40,
            // so each pair shares one fade value.
            QuickActionItem(
                action = MainQuickAction.GENERATE_PATTERN,
                label = stringResource(R.string.main_quick_generate),
                iconRes = R.drawable.ic_quick_generate,
                alpha = getStaggeredProgress(expansion, 0),
                translationX = 52.5.dp * scale,
                translationY = 103.dp * scale,
                scale = scale,
                onClick = { onPatternSelected(MainQuickAction.GENERATE_PATTERN) },
                modifier = Modifier.align(Alignment.TopStart)
                    .offset(161.dp * scale, 40.dp * scale)
            )

            QuickActionItem(
                action = MainQuickAction.DECOMPOSE_PATTERN,
                label = stringResource(R.string.creation_pattern_disassembly),
                iconRes = R.drawable.ic_quick_decompose,
                alpha = getStaggeredProgress(expansion, 0),
                translationX = (-50.5).dp * scale,
                translationY = 103.dp * scale,
                scale = scale,
                onClick = { onPatternSelected(MainQuickAction.DECOMPOSE_PATTERN) },
                modifier = Modifier.align(Alignment.TopStart)
                    .offset(264.dp * scale, 40.dp * scale)
            )

            QuickActionItem(
                action = MainQuickAction.CREATE_CANVAS,
                label = stringResource(R.string.creation_canvas),
                iconRes = R.drawable.ic_quick_create_canvas,
                alpha = getStaggeredProgress(expansion, 40),
                translationX = 130.5.dp * scale,
                translationY = 42.dp * scale,
                scale = scale,
                onClick = { onPatternSelected(MainQuickAction.CREATE_CANVAS) },
                modifier = Modifier.align(Alignment.TopStart)
                    .offset(83.dp * scale, 101.dp * scale)
            )

            QuickActionItem(
                action = MainQuickAction.PUBLISH_POST,
                label = stringResource(R.string.main_quick_publish),
                iconRes = R.drawable.ic_quick_publish,
                alpha = getStaggeredProgress(expansion, 40),
                translationX = (-128.5).dp * scale,
                translationY = 42.dp * scale,
                scale = scale,
                onClick = { onPatternSelected(MainQuickAction.PUBLISH_POST) },
                modifier = Modifier.align(Alignment.TopStart)
                    .offset(342.dp * scale, 101.dp * scale)
            )
        }

        // Declared last in the scope, the trigger is drawn over the backdrop and the items.
        Box(
            modifier = Modifier.offset {
                    // The trigger is placed at the pixel top-left of bounds and sized width by
                    // height.
                    IntOffset(bounds.left.roundToInt(), bounds.top.roundToInt())
                }.size(width, height)
                .background(Color(0xFF0099FF), RoundedCornerShape(8.dp))
                .clickable(
                    role = Role.Button,
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(R.drawable.ic_main_add),
                contentDescription = stringResource(R.string.common_close),
                modifier = Modifier.size(24.dp).graphicsLayer {
                    // At expansion 1 the plus icon turns 45 degrees into a cross, which matches
                    // its close description. At 0.5 it turns 22.5 degrees.
                    rotationZ = expansion * 45f
                }
            )
        }
    }
}
