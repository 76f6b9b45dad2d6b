/*
 * Draws one option row per MembershipType in declaration order. A row is checked only when
 * checkable is true and currentCommand equals the type's commandValue. Rows are enabled only when
 * checkable and not readOnly. A tap goes through a remembered MembershipCommandAction built from
 * onSelect and the type.
 */
package com.renvozo.belrovio.foundation.debug.panel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

internal class MembershipOptionsContent(
    private val checkable: Boolean,
    private val currentCommand: String,
    private val readOnly: Boolean,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke() {
        MembershipType.entries.forEachIndexed { index, type ->
            val title = stringResource(id = type.titleRes)
            val isActive = checkable && currentCommand == type.commandValue
            val action = remember(onSelect, type) { MembershipCommandAction(onSelect, type) }
            SettingsOptionRow(
                label = title,
                checked = isActive,
                enabled = checkable && !readOnly,
                onClick = { action.invoke() },
            )
            // Dividers go only between rows, so the last row has none below it.
            if (index < MembershipType.entries.lastIndex) {
                SettingsDivider()
            }
        }
    }
}
