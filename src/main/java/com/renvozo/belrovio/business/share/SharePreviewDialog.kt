package com.renvozo.belrovio.business.share

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R

/** Asks before the prepared profile share is handed on: confirm copies its code, dismiss drops it. */
@Composable
fun SharePreviewDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.common_share)) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.profile_share_copy_code)) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.common_cancel)) } },
    )
}
