/*
 * Hides the bottom sheet, then invokes the dismissal callback.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun dismissSettingsSheet(sheetState: SheetState, onDismiss: () -> Unit) {
    sheetState.hide()
    // This runs only after hide() returns, so the caller drops the sheet once it is hidden.
    onDismiss()
}
