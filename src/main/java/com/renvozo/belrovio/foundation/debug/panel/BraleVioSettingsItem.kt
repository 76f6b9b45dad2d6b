/*
 * Builds a lazy-list item whose content is a title block inside a settings card with 16 dp top
 * padding. It passes the enabled flag, the hint flag and the selection callback through to that
 * block unchanged.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class BraleVioSettingsItem(
    val isEnabled: Boolean,
    val showHint: Boolean,
    val onSelect: (Any?) -> Unit,
) {
    /**
     * The lambda captures the constructor values, so different flags need a new item instance.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        SettingsCard(
            modifier = Modifier.padding(top = 16.dp),
            content = {
                BraleVioTitleContent(isEnabled, showHint, onSelect).invoke(currentComposer, 0)
            },
        )
    }
}
