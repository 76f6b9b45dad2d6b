/*
 * Shows one network preset row as a lazy-list item inside a SettingsCard. All fields are passed to
 * NetworkPresetListContent, which is invoked directly with the current composer. The scope
 * argument is not used.
 */
package com.renvozo.belrovio.foundation.debug.panel

import android.content.res.Resources
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.currentComposer

internal class NetworkPresetItem(
    val resources: Resources,
    val titleRes: Int,
    val subtitleRes: Int,
    val valueRes: Int,
    val selected: Boolean,
    val preset: NetworkPreset,
    val enabled: Boolean,
    val onSelect: (NetworkPreset) -> Unit,
) : @androidx.compose.runtime.Composable (LazyItemScope) -> Unit {
    @androidx.compose.runtime.Composable
    override operator fun invoke(scope: LazyItemScope) {
        SettingsCard {
            NetworkPresetListContent(resources, titleRes, subtitleRes, valueRes, selected, preset, enabled, onSelect).invoke(currentComposer, 0)
        }
    }
}
