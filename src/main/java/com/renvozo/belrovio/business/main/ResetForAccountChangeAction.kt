/*
 * Disposes destinations queued for removal, selects the Community tab, and trims every cached
 * overlay stack and the overlay back stack down to their bottom entry.
 */
package com.renvozo.belrovio.business.main

import com.renvozo.belrovio.business.main.navigation.BackStackNavigator

/** 账号切换时清空导航缓存并把页面切回社区首页。 */
internal class ResetForAccountChangeAction(
    private val navigator: BackStackNavigator,
) : () -> Unit {
    override fun invoke() {
        // Each pending removal is disposed through onDestinationRemoved before the list is
        // cleared.
        val stale = navigator.pendingRemovals
        val disposeAction = navigator.onDestinationRemoved
        stale.forEach { disposeAction.invoke(it) }
        stale.clear()
        val state = navigator.state
        state.setSelectedTab(MainTab.Community)
        state.overlayCache.values.forEach { stack ->
            while (stack.size > 1) stack.removeLast()
        }
        // The overlay transition is flagged as running, with animation off, before the back stack
        // is popped.
        state.overlayTransitionInProgress.value = true
        state.overlayTransitionAnimated.value = false
        val backStack = state.overlayBackStack
        // 从末尾逐个弹出，只保留栈底页面
        val removed = buildList {
            while (backStack.size > 1) {
                val lastIndex = backStack.lastIndex
                val destination = if (lastIndex in 1..backStack.lastIndex) backStack.removeAt(lastIndex) else null
                if (destination != null) add(destination)
            }
        }
        // Popped pages are disposed only after popping ends, from top to bottom. For a stack A, B,
        // C, page C is disposed, then B, and A stays.
        removed.forEach { disposeAction.invoke(it) }
    }
}
