/*
 * Handles a tap on a generated candidate by giving onOpen an action that logs the click, then
 * launches a coroutine to show the view, call onDismiss and open the candidate in the view model,
 * then passes the candidate to onSave.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.runtime.MutableState
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.trackCreateSuccessClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CandidateActionHandler(
    private val source: CreationSource,
    private val onOpen: (Any) -> Unit,
    private val scope: CoroutineScope,
    private val visibleState: MutableState<Boolean>,
    private val onDismiss: (Any) -> Unit,
    private val viewModel: CreationGenerationViewModel,
    private val onSave: (Any) -> Unit
) : (Any) -> Unit {
    override operator fun invoke(p1: Any) {
        // Any argument that is not a GenerationCandidate throws ClassCastException here.
        val item = p1 as GenerationCandidate
        val trackClick = { trackCreateSuccessClick(source, "生成内容", item.itemId) }
        onOpen {
            trackClick()
            scope.launch {
                visibleState.value = true
                onDismiss(Unit)
                viewModel.openCandidate(item)
            }
            // This call does not wait for the launched block, so onSave is not ordered after
            // openCandidate.
            onSave(item)
        }
    }
}
