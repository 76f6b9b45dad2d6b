/*
 * Holds the immutable state of the generation flow: the phase, the chosen album asset, the result
 * with per-candidate selection, pattern data and saved ids, regeneration and retry progress, an
 * optional message resource id and flags that request follow-up actions. Every property has a
 * default, so an empty constructor gives the SELECTING phase with nothing chosen.
 */
package com.renvozo.belrovio.business.creation.generation

import com.renvozo.belrovio.business.album.AlbumAsset
import app.candidate.GenerationPatternData
import app.candidate.GenerationResult

data class CreationGenerationUiState(
    val phase: CreationGenerationPhase = CreationGenerationPhase.SELECTING,
    val selectedAsset: AlbumAsset? = null,
    val result: GenerationResult? = null,
    val selectedCandidateId: String? = null,
    val candidatePatternData: Map<String, GenerationPatternData> = emptyMap(),
    val savedCandidateIds: Set<String> = emptySet(),
    val asyncTaskStarted: Boolean = false,
    val completionPending: Boolean = false,
    val isRegenerating: Boolean = false,
    val retryingCandidateId: String? = null,
    val messageRes: Int? = null,
    val shouldHandleInsufficientPoints: Boolean = false,
    val shouldRefreshGenerationBalance: Boolean = false,
    val shouldExitToHistory: Boolean = false,
    val successAnalytics: GenerationSuccessAnalytics? = null
)
