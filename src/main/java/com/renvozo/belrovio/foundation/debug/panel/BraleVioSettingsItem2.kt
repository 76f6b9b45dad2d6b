package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * A lazy-list item that wraps BraleVioSettingsItem2Content in a SettingsCard. The scope argument is
 * not used.
 */
internal class BraleVioSettingsItem2(
    val expanded: Boolean,
    val title: String,
    val enabled: Boolean,
    val content: (Boolean) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope) {
        SettingsCard { BraleVioSettingsItem2Content(expanded, title, enabled, content) }
    }
}
