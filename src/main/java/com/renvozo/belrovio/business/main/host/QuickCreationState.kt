package com.renvozo.belrovio.business.main.host

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect

/**
 * 快捷入口的 UI 状态：面板展示与动画渲染。
 */
@Stable
class QuickCreationState(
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

    /** Whether the panel is shown (it may still be animating out after hide). */
    val isOpen: State<Boolean> get() = shownState

    /** Shows the panel above the entry whose bounds were last reported. */
    fun open() {
        renderingState.value = true
        shownState.value = true
    }

    fun updateBounds(bounds: Rect) {
        boundsState.value = bounds
    }

    fun finishRendering() {
        renderingState.value = false
    }
}

@Composable
fun rememberQuickCreationHostState(): QuickCreationState = remember {
    QuickCreationState(mutableStateOf(false), mutableStateOf(false), mutableStateOf(false), mutableStateOf(Rect.Zero))
}
