/*
 * Lays out the main bottom navigation bar as one row: the first two tabs, then a central
 * quick-creation entry, then the remaining tabs, spread from edge to edge. Tab taps, center clicks
 * and center long-clicks go straight to the caller's callbacks. Only the Messages tab receives
 * messageCount, and every other tab gets 0.
 */
package com.renvozo.belrovio.business.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import com.renvozo.belrovio.foundation.style.NewBottomNavigationTokens

@Composable
internal fun MainBottomBarContent(
    dimens: NewBottomNavigationTokens,
    tabs: List<MainTab>,
    showBadge: Boolean,
    onCenterClick: () -> Unit,
    onCenterLongClick: (Rect) -> Unit,
    selectedTab: MainTab,
    messageCount: Long,
    onTabSelected: (MainTab) -> Unit,
) {
    // System navigation-bar insets are applied before the fixed height, so the row's total height
    // is the inset plus dimens.height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .height(dimens.height)
            .padding(
                start = dimens.horizontalPadding,
                top = dimens.topPadding,
                end = dimens.horizontalPadding,
                bottom = dimens.bottomPadding,
            )
            .selectableGroup(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // With four tabs the order is tab, tab, center, tab, tab. With fewer than two tabs, take
        // returns them all and the center entry follows them.
        tabs.take(2).forEach { tab ->
            MainBottomBarItem(tab = tab, selected = tab == selectedTab, messageCount = if (tab == MainTab.Messages) messageCount else 0, onClick = { onTabSelected(tab) })
        }
        QuickCreationEntry(onClick = onCenterClick, onLongClick = onCenterLongClick, showBadge = showBadge)
        // drop(2) is empty for two or fewer tabs, leaving the center entry last in the row.
        tabs.drop(2).forEach { tab ->
            MainBottomBarItem(tab = tab, selected = tab == selectedTab, messageCount = if (tab == MainTab.Messages) messageCount else 0, onClick = { onTabSelected(tab) })
        }
    }
}
