/*
 * Draws a quick-action overlay: a dimming full-screen layer that dismisses on tap, holding menu
 * content positioned from an anchor's bounds. QuickActionMenu keeps two progress values, lets
 * collapseQuickActionMenu drive them, and derives scrim alpha, pivots, radius and expansion from
 * them. getStaggeredProgress offsets shared progress per index: 0.5 at index 10 gives (150 − 10) /
 * 260 ≈ 0.54.
 */
@file:JvmName("QuickActionComposables")

package com.renvozo.belrovio.business.main

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders one action as an icon in a white circle over a label; every size is multiplied by scale,
 * and alpha drives fade, slide and clickability together.
 */
@Composable
fun QuickActionItem(
    action: MainQuickAction,
    label: String,
    iconRes: Int,
    alpha: Float,
    translationX: Dp,
    translationY: Dp,
    scale: Float,
    onClick: () -> Unit,
    modifier: Modifier
) {
    val density = LocalDensity.current
    // graphicsLayer translation takes pixels, so at density 2 a 30 dp offset becomes 60 px.
    val translationXPx = with(density) { translationX.toPx() }
    val translationYPx = with(density) { translationY.toPx() }
    // Clicks are enabled only at alpha 0.98 or more, so a tap while the item is still fading in
    // does nothing.
    Column(
        modifier = modifier.size(
            width = 64.dp * scale,
            height = 81.dp * scale
        ).testTag(
            when (action) {
                // This when is an expression, so it must name every MainQuickAction value; a new
                // value needs a tag here.
                MainQuickAction.GENERATE_PATTERN -> "main_quick_action_generate"
                MainQuickAction.DECOMPOSE_PATTERN -> "main_quick_action_decompose"
                MainQuickAction.CREATE_CANVAS -> "main_quick_action_canvas"
                MainQuickAction.PUBLISH_POST -> "main_quick_action_publish"
            }
        ).graphicsLayer {
            // These translations are set on the graphics layer, so they move the drawing without
            // changing layout. The values were converted to pixels above; they shrink to 0 as the
            // item fades in, so the items fly out from the trigger to their places.
            this.alpha = alpha
            // With 60 px and alpha 0.25, the item is shifted 45 px; at alpha 1 the shift is 0.
            this.translationX = translationXPx * (1f - alpha)
            this.translationY = translationYPx * (1f - alpha)
        }.clickable(
            enabled = alpha >= 0.98f,
            role = Role.Button,
            onClick = onClick
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The circle box is 61 dp of the item's 81 dp height at scale 1, leaving 20 dp for the
        // label.
        Box(
            modifier = Modifier.size(
                width = 64.dp * scale,
                height = 61.dp * scale
            ).background(
                color = Color.White,
                shape = CircleShape
            ),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp * scale),
                colorFilter = ColorFilter.tint(Color(0xFF2D2D2D))
            )
        }
        // offset moves the label 5 dp down when drawn without changing the Column's measured
        // height.
        Text(
            text = label,
            modifier = Modifier.offset(
                y = 5.dp * scale
            ),
            color = Color.Black,
            fontSize = 12.sp * scale,
            lineHeight = 15.sp * scale,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * visible only restarts the animation effect; onDismiss handles taps on both the scrim and the
 * content, and the progress values are remembered so recomposition keeps them.
 */
@Composable
fun QuickActionMenu(
    visible: Boolean,
    anchorBounds: Rect,
    onDismiss: () -> Unit,
    onCollapsed: () -> Unit,
    onAction: (MainQuickAction) -> Unit,
    modifier: Modifier
) {
    val fabOpenProgress = remember { Animatable(0f) }
    val containerFadeProgress = remember { Animatable(0f) }
    val density = LocalDensity.current

    // Keyed on visible, so each change cancels the running effect and starts a new one;
    // onCollapsed is passed on, not called here.
    LaunchedEffect(visible) {
        collapseQuickActionMenu(
            expanded = visible,
            onCollapsed = onCollapsed,
            progress = fabOpenProgress,
            circleProgress = containerFadeProgress
        )
    }

    val openProgress = fabOpenProgress.value
    val containerAlpha = containerFadeProgress.value

    // At density 3, 72 dp is 216 px, the full radius when containerAlpha is 0.
    val buttonSpacingPx = with(density) { 72.dp.toPx() }

    val fabSize = with(density) { (anchorBounds.right - anchorBounds.left).toDp() }
    val fabHeight = with(density) { (anchorBounds.bottom - anchorBounds.top).toDp() }

    // Scrim alpha reaches its 0.4 maximum once openProgress hits 0.6; at 0.3 it is 0.5 × 0.4 =
    // 0.2.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .testTag("main_quick_action_menu")
            .background(Color.Black.copy(
                alpha = (openProgress / 0.6f).coerceIn(0f, 1f) * 0.4f
            ))
            .clickable(
                onClick = onDismiss
            )
    ) {
        // As containerAlpha goes 0 to 1, pivotX moves 0.82 to 1, pivotY 0 to 1 and radius shrinks
        // to 0; the returned function is called at once with this BoxWithConstraints scope.
        QuickActionMenuContent(
            density = density,
            bounds = anchorBounds,
            pivotX = 0.82f + containerAlpha * 0.18f,
            pivotY = containerAlpha,
            radius = buttonSpacingPx * (1f - containerAlpha),
            width = fabSize,
            height = fabHeight,
            onClick = onDismiss,
            expansion = openProgress,
            onPatternSelected = onAction
        )(this)
    }
}

// Shifts the shared progress back by the item's index and stretches it over a 260-unit span.
fun getStaggeredProgress(progress: Float, index: Int): Float =
    ((progress * 300f - index) / 260f).coerceIn(0f, 1f)
