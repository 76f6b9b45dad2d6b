/*
 * Draws the quick-creation menu from QuickCreationState, sends back presses and dismissal to hide,
 * and reports the end of collapse back to the state.
 */
package com.renvozo.belrovio.business.main.host

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import com.renvozo.belrovio.business.main.MainQuickAction
import com.renvozo.belrovio.business.main.QuickActionMenu

/**
 * 快捷新增面板宿主：负责渲染面板并处理返回键。
 */
@Composable
internal fun QuickCreationHost(
    state: QuickCreationState,
    onAction: (MainQuickAction) -> Unit,
    modifier: Modifier
) {
    // Nothing is drawn until open has set rendering and updateBounds has given a non-zero anchor,
    // since the state starts at Rect.Zero.
    if (!state.renderingState.value || state.boundsState.value == Rect.Zero) {
        return
    }
    BackHandler(onBack = state::hide)
    // Visibility follows shownState, and the host leaves composition only once onCollapsed
    // clears renderingState.
    QuickActionMenu(
        visible = state.shownState.value,
        anchorBounds = state.boundsState.value,
        onDismiss = state::hide,
        onCollapsed = state::finishRendering,
        onAction = onAction,
        modifier = modifier
    )
}
