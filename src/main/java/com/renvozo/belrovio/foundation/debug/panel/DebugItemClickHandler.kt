/*
 * Routes a tap on a debug item by its style: a Group opens a nested DebugPanelActivity page, an
 * Action runs its handler and then refreshes the list, and a Switch tap does nothing here.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.Intent
import pay.cashier.ClickThrottle

internal class DebugItemClickHandler(
    val activity: DebugPanelActivity,
    val isRoot: Boolean,
    val itemsState: androidx.compose.runtime.MutableState<List<com.renvozo.belrovio.foundation.debug.panel.DebuggerItem>>,
) : (com.renvozo.belrovio.foundation.debug.panel.DebuggerItem) -> Unit {
    override operator fun invoke(item: com.renvozo.belrovio.foundation.debug.panel.DebuggerItem) {
        val context = activity
        when (val style = item.style) {
            is DebuggerStyle.Group -> {
                // 子页面的条目经暂存传递给新开的面板
                ClickThrottle.pendingItems = style.items
                // The stash is filled before the activity starts, because the new page reads it
                // and clears it when it first composes.
                val intent = Intent(context, DebugPanelActivity::class.java)
                intent.putExtra("extra_title", style.navigationTitle)
                intent.putExtra("extra_is_root", false)
                context.startActivity(intent)
            }
            is DebuggerStyle.Action -> {
                style.handler()
                // Only the root page rebuilds its list from DebugPanelItems. A sub-page keeps its
                // current list, since its items came from the stash and cannot be rebuilt.
                itemsState.value = when {
                    isRoot -> DebugPanelItems.buildItems(context = context)
                    else -> itemsState.value
                }
            }
            is DebuggerStyle.Switch -> Unit
        }
    }
}
