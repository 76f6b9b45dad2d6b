package com.renvozo.belrovio.business.melnelin

import androidx.compose.material3.SheetState

internal suspend fun dismissManageColorSheet(sheetState: SheetState, onDismiss: () -> Unit) {
    sheetState.hide()
    // Runs only after hide() completes; if the coroutine is cancelled first, onDismiss is skipped.
    onDismiss()
}
