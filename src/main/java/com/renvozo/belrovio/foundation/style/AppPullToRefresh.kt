/*
 * Wraps Material3's PullToRefreshBox with a local refreshHeld flag that keeps the indicator locked
 * from release until the caller's own refresh ends. It also computes the indicator offset, scaled
 * from IndicatorSize, that appPullToRefreshContent draws from.
 */
package com.renvozo.belrovio.foundation.style

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlin.time.Duration.Companion.milliseconds

val IndicatorSize = 48.dp

/**
 * 通用下拉刷新容器。
 *
 * 释放时锁定刷新态，等待外部真实加载结束后再恢复可拖拽状态。
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun AppPullToRefresh(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    showIndicator: Boolean = true,
    content: @Composable () -> Unit
) {
    val state = rememberPullToRefreshState()
    var refreshHeld by remember { mutableStateOf(false) }

    // 外部未处于刷新中时，延迟一帧后释放本地锁定态。
    LaunchedEffect(refreshHeld, isRefreshing) {
        // The effect restarts when either key changes, so if the caller turns isRefreshing on
        // during the 16 ms wait, this run is cancelled and the hold lasts until it turns off; if
        // the caller never starts refreshing, the hold clears after about one frame.
        if (!refreshHeld || isRefreshing) return@LaunchedEffect
        kotlinx.coroutines.delay(16.milliseconds)
        if (!isRefreshing) {
            refreshHeld = false
        }
    }

    val effectiveRefreshing = enabled && (refreshHeld || isRefreshing)
    val normalizedDistance = if (enabled) {
        // For example, at density 2 (IndicatorSize is 96 px), a fraction of 0.5 gives 48 px, a
        // pull capped at 1.5 gives 144 px, and refreshing pins it at 96 px.
        state.distanceFraction.coerceIn(0f, 1.5f)
    } else {
        0f
    }

    // 刷新中把指示器固定在锚点位置，否则跟随下拉距离。
    val distance = with(LocalDensity.current) { IndicatorSize.toPx() }
        .times(if (effectiveRefreshing) 1f else normalizedDistance)

    // The built-in indicator is left empty because appPullToRefreshContent draws it from distance.
    PullToRefreshBox(
        isRefreshing = enabled && isRefreshing,
        onRefresh = {
            if (!enabled) return@PullToRefreshBox
            refreshHeld = true
            onRefresh()
        },
        modifier = modifier.clipToBounds(),
        state = state,
        indicator = {},
    ) {
        // The box's own state sees only the external flag, while this content gets
        // effectiveRefreshing, so the hold changes only what is drawn.
        appPullToRefreshContent(
            indicatorOffset = distance,
            content = content,
            showIndicator = showIndicator,
            enabled = enabled,
            refreshing = effectiveRefreshing,
            progress = normalizedDistance,
        )()
    }
}
