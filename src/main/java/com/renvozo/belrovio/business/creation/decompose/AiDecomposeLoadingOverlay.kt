/*
 * Shows the AI decomposition progress overlay by handing a fixed message, icon and timing to the
 * shared creation progress overlay, with the view-later action turned off; `completed` and the
 * completion callback pass straight through.
 */
package com.renvozo.belrovio.business.creation.decompose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.creation.task.CreationProgressLoadingOverlay
import com.renvozo.belrovio.business.creation.task.CreationProgressTiming

/**
 * Timing shared by every call: the first stage is set to 10,000 ms and 0.80 progress.
 */
private val overlayTiming = CreationProgressTiming(
    firstStageDurationMillis = 10_000,
    firstStageProgress = 0.80f,
)

/** AI拆解 loading Overlay */
@Composable
internal fun AiDecomposeLoadingOverlay(
    completed: Boolean,
    onCompletionPresented: () -> Unit,
) {
    CreationProgressLoadingOverlay(
        message = stringResource(R.string.creation_decompose_ai_processing),
        iconRes = R.drawable.ic_ai_decompose_loading,
        completed = completed,
        timing = overlayTiming,
        viewLaterEnabled = false,
        onViewLater = {},
        onCompletionPresented = onCompletionPresented,
    )
}
