/*
 * Draws the host content and lays a usage panel over it for the active request's current batch.
 * Dismissing the panel stores that batch's key in batchKeyState. The panel then stays hidden until
 * a different key arrives, such as the next batch or a new request.
 */
package com.renvozo.belrovio.foundation.permission

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal class PermissionDialogContent(
    private val content: @Composable () -> Unit,
    private val activeRequest: ActivePermissionRequest?,
    private val batchKey: BatchKey,
    private val batchKeyState: MutableState<BatchKey?>,
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            content()

            if (
                activeRequest != null &&
                batchKey != batchKeyState.value
            ) {
                // Permissions without a usage entry are skipped. Permissions that share the same
                // usage appear once, because duplicates are dropped.
                val usages = activeRequest
                    .currentBatch
                    .mapNotNull { permission -> activeRequest.usages[permission] }
                    .distinct()

                PermissionUsagePanel(
                    permissions = usages,
                    batchKey = batchKey,
                    onDismiss = remember(batchKey) {
                        { batchKeyState.value = batchKey }
                    },
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    }
}
