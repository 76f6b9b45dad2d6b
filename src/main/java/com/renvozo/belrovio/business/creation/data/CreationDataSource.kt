package com.renvozo.belrovio.business.creation.data

import app.candidate.AiDecomposition
import app.candidate.AsyncGenerationStartResult
import app.candidate.CreatedCreation
import app.candidate.CreationDetail
import app.candidate.CreationPage
import app.candidate.DecompositionAiCreateMetadata
import app.candidate.GenerationHistoryPage
import app.candidate.GenerationItemDetail
import app.candidate.GenerationPatternData
import app.candidate.GenerationResult
import app.candidate.PurchasedPatternPage
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import pattern.model.PatternDecompositionResult

/**
 * The creation center's remote operations: generation, saving, splitting and the creation feeds.
 */
interface CreationDataSource {
    suspend fun createFromDecomposition(result: PatternDecompositionResult, originalImage: LocalImageAsset): CreatedCreation
    suspend fun createFromGenerationCandidate(itemId: String, patternsUri: String): CreatedCreation
    suspend fun decomposeWithAi(originalImage: LocalImageAsset): AiDecomposition
    suspend fun generate(image: LocalImageAsset): GenerationResult
    suspend fun generateAsync(image: LocalImageAsset, generateId: String?, retryItemId: String?): AsyncGenerationStartResult
    suspend fun loadBlankCanvasUrl(): String
    suspend fun loadCreationDetail(creationId: String): CreationDetail
    suspend fun loadCreationPatternData(creationId: String): GenerationPatternData
    suspend fun loadGenerationDetail(generateId: String): GenerationResult
    suspend fun loadGenerationHistory(page: Int, pageSize: Int): GenerationHistoryPage
    suspend fun loadGenerationItemDetail(itemId: String): GenerationItemDetail
    suspend fun loadGenerationPatternData(itemId: String): GenerationPatternData
    suspend fun loadMyCreations(page: Int, pageSize: Int): CreationPage
    suspend fun loadPurchasedPatterns(page: Int, pageSize: Int): PurchasedPatternPage
    suspend fun postGenerateQuery(formFields: Map<String, String>): GenerationHistoryPage
    suspend fun submitDecompositionAiCreation(image: LocalImageAsset, metadata: DecompositionAiCreateMetadata)
}
