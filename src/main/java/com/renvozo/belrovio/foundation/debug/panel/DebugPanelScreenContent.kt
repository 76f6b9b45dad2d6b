/*
 * Composes one debug panel page. The root builds its items from DebugPanelItems. A sub-page takes
 * the list that the click handler left in ClickThrottle.pendingItems and clears that slot. The
 * list lives in remembered state that the click handler may replace, and the back label reads
 * close on the root and back elsewhere.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.runtime.Composable
import pay.cashier.ClickThrottle
import com.renvozo.belrovio.R

internal class DebugPanelScreenContent(
    val title: String,
    val activity: DebugPanelActivity,
    val isRoot: Boolean,
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // remember keeps the list across recompositions, so the stash is read only once. A missing
        // stash gives an empty page.
        val itemsState = androidx.compose.runtime.remember {
            androidx.compose.runtime.mutableStateOf<List<DebuggerItem>>(
                when {
                    isRoot -> DebugPanelItems.buildItems(context = activity)
                    // 子页面的条目由上一页暂存，取出后立即清空
                    else -> (ClickThrottle.pendingItems as List<DebuggerItem>?).also { ClickThrottle.pendingItems = null } ?: emptyList()
                },
            )
        }
        val onBack = activity.getString(
            when {
                isRoot -> R.string.common_close
                else -> R.string.common_back
            },
        )
        DebugPanelScreen(
            title = title,
            subtitle = onBack,
            items = itemsState.value,
            onBack = androidx.compose.runtime.remember(activity) { { activity.finish() } },
            onItemClick = androidx.compose.runtime.remember(activity, isRoot) {
                DebugItemClickHandler(activity, isRoot, itemsState)
            },
        )
    }
}
