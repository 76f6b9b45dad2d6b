/*
 * Holds the main screen's navigation state objects and the rules for changing them. Tapping a tab
 * either switches to it or, on a repeat tap, emits on that tab's reselect flow. Overlays go onto a
 * back stack, and each push raises transition flags that block ordinary pushes while the
 * in-progress flag stays true.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable

import com.renvozo.belrovio.business.main.MainTab

import java.util.LinkedHashMap

import kotlinx.coroutines.flow.MutableSharedFlow

import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey

/** 主导航状态：当前选中的 tab、tab 重选请求、overlay 回退栈、抽屉状态以及 overlay 过渡标记。 */
@Stable
class NavigationState(
    selectedTabState: MutableState<MainTab>,
    tabReselectRequests: Map<MainTab, MutableSharedFlow<Unit>>,
    overlayCache: LinkedHashMap<MainTab, NavBackStack<NavKey>>,
    overlayBackStack: NavBackStack<NavKey>,
    drawerState: DrawerState,
    overlayTransitionInProgressState: MutableState<Boolean>,
    overlayTransitionAnimatedState: MutableState<Boolean>
) {
    /**
     * References are stored as given, so state written through them is shared with whoever built
     * these objects.
     */
    val selectedTabState: MutableState<MainTab> = selectedTabState
    val tabReselectRequests: Map<MainTab, MutableSharedFlow<Unit>> = tabReselectRequests
    val overlayCache: LinkedHashMap<MainTab, NavBackStack<NavKey>> = overlayCache
    val overlayBackStack: NavBackStack<NavKey> = overlayBackStack
    val drawerState: DrawerState = drawerState
    val overlayTransitionInProgress: MutableState<Boolean> = overlayTransitionInProgressState
    val overlayTransitionAnimated: MutableState<Boolean> = overlayTransitionAnimatedState

    /** overlay 过渡动画是否正在进行。 */
    fun isOverlayTransitioning(): Boolean {
        return overlayTransitionInProgress.value
    }

    /** 获取回退栈当前可见 overlay，栈空时为 null。 */
    fun currentOverlay(): NavKey? {
        return overlayBackStack.lastOrNull()
    }

    /** 将新的 overlay 压入回退栈；若过渡动画进行中（未要求跳过该检查）或与栈顶相同，则拒绝并返回 false。 */
    fun pushOverlay(
        overlay: NavKey,
        preserveDrawer: Boolean
    ): Boolean {
        // && binds before ||, so preserveDrawer true skips the transition check, but pushing the
        // key already on top is always refused. For example, false while transitioning returns
        // false, and true while transitioning with a different top pushes.
        if (
            !preserveDrawer && isOverlayTransitioning() ||
            currentOverlay() == overlay
        ) {
            return false
        }
        overlayTransitionInProgress.value = true
        overlayTransitionAnimated.value = true
        overlayBackStack.add(overlay)
        return true
    }

    /** 再次点击当前 tab 时发出重选请求（Profile 除外），否则切换到该 tab。 */
    fun selectTab(tab: MainTab) {
        if (tab == selectedTabState.value) {
            if (tab != MainTab.Profile) {
                // getValue throws if the map has no flow for this tab. tryEmit never suspends, and
                // its result is ignored.
                tabReselectRequests.getValue(tab).tryEmit(Unit)
            }
            return
        }
        setSelectedTab(tab)
    }

    /**
     * Sets the tab directly without the repeat-tap check, so no reselect request is emitted.
     */
    fun setSelectedTab(tab: MainTab) {
        selectedTabState.value = tab
    }
}
