/*
 * Starts a high-resolution download for a tapped candidate, with at most one running at a time.
 * The shared downloadingState flag acts as a gate: a tap is accepted only while it is false. Each
 * accepted tap logs one click event and hands the work to downloadCandidate in a coroutine.
 */
package com.renvozo.belrovio.business.creation.generation

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.trackCreateSuccessClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CandidateHdDownloadHandler(
    private val source: CreationSource,
    private val scope: CoroutineScope,
    private val downloadingState: MutableState<Boolean>,
    private val onPrompt: (Any) -> Unit,
    private val activity: Activity,
    private val onComplete: () -> Unit,
    private val hdState: CreationHdDownloadPresentationState,
    private val context: Context,
    private val repository: CreationRepository
) : (Any) -> Unit {
    override operator fun invoke(p1: Any) {
        val item = p1 as GenerationCandidate
        // While a download is marked as running, further taps return early, with no tracking and
        // no new coroutine.
        if (downloadingState.value) return
        // The flag is set before launch, so a second tap that arrives before the coroutine starts
        // is already rejected.
        downloadingState.value = true
        trackCreateSuccessClick(source, "下载高清图纸", item.itemId)
        scope.launch {
            // The scope and the flag are passed along as well, so clearing the flag is left to
            // downloadCandidate.
            downloadCandidate(
                onPrompt = onPrompt,
                activity = activity,
                item = item,
                onComplete = onComplete,
                hdState = hdState,
                context = context,
                repository = repository,
                scope = scope,
                downloadingState = downloadingState,
            )
        }
    }
}
