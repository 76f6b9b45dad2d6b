/*
 * Callback handed to the bottom bar: each Rect reported for the quick-creation entry is written
 * into QuickCreationState.
 */
package com.renvozo.belrovio.business.main.navigation

import androidx.compose.ui.geometry.Rect
import com.renvozo.belrovio.business.main.host.QuickCreationState

/**
 * 把快捷创作入口的布局边界写回 QuickCreationState。
 */
internal class QuickCreationBoundsUpdater(
    private val state: QuickCreationState,
) : (Rect) -> Unit {
    override fun invoke(bounds: Rect) {
        state.updateBounds(bounds)
    }
}
