/*
 * Builds the click handler for a generation history card. Status "1" ignores the click. Status "3"
 * reports the card click and then asks the view model to retry that generation. Any other status
 * reports the click and marks the card as selected.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.candidate.GenerationResult

@Composable
internal fun GenerationHistoryCardClickAction(
    item: GenerationResult,
    viewModel: GenerationHistoryViewModel,
    selectedId: MutableState<String?>,
) = {
    val generateId = item.generateId
    val traceCreationHistoryCardEntered = { trackContentShow("create_history_page_card_click", generateId) }
    when (item.status) {
        "1" -> Unit
        "3" -> {
            traceCreationHistoryCardEntered()
            viewModel.retryGeneration(item = item)
        }
        else -> {
            traceCreationHistoryCardEntered()
            // Writing the id into the shared MutableState lets the caller react to the newly
            // selected card.
            selectedId.value = generateId
        }
    }
}
