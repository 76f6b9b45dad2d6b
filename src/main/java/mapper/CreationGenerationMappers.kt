package mapper

import app.candidate.CreatedCreation
import app.candidate.GenerationResult
import com.renvozo.belrovio.business.creation.generation.CreationGenerationPhase
import com.renvozo.belrovio.business.creation.generation.CreationGenerationUiState

/**
 * A generation result opened as it stands: the result page, its first completed candidate
 * selected, and candidates that already have a creation (an id other than blank or "0") saved.
 */
internal fun GenerationResult.toUiState(): CreationGenerationUiState = CreationGenerationUiState(
    phase = CreationGenerationPhase.RESULT,
    result = this,
    selectedCandidateId = candidates.firstOrNull { it.status == 2 }?.itemId,
    savedCandidateIds = candidates.filter { it.creationId.isNotBlank() && it.creationId != "0" }.map { it.itemId }.toSet(),
)

/** A created creation with its id and addresses trimmed. */
internal fun CreatedCreation.normalizeCreated(): CreatedCreation =
    CreatedCreation(creationId.trim(), workUrl.trim(), beadUrl.trim())
