package com.renvozo.belrovio.business.main.host

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Rect

/**
 * 快捷入口的 UI 状态：面板展示与动画渲染。
 */
@Stable
internal class QuickCreationState(
    val shownState: MutableState<Boolean>,
    val renderingState: MutableState<Boolean>,
    val consumedState: MutableState<Boolean>,
    val boundsState: MutableState<Rect>
) {
    /**
     * Only hides the panel; renderingState stays true until finishRendering, so the menu keeps
     * composing while it animates out.
     */
    fun hide() {
        shownState.value = false
    }

    fun finishRendering() {
        renderingState.value = false
    }
}
