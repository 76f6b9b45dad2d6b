/*
 * Holds the whole state of a publish form in one immutable data class. Its fields cover loading
 * patterns, title and description, cover and unlock settings, content declaration with separate
 * drafts, and submission feedback. The defaults describe a fresh form: patterns still loading,
 * free unlock, no declaration and the agreement not yet accepted.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.business.publish.model.PatternUnlockType
import app.candidate.CreationSummary

/**
 * unlockCoin is kept as a String with "5" as its default, so any numeric use needs parsing; each
 * declaration kind keeps its own DeclarationDraft.
 */
data class PublishUiState(
    val availablePatterns: List<CreationSummary> = emptyList(),
    val patternsLoading: Boolean = true,
    val patternsError: Boolean = false,
    val selectedPattern: CreationSummary? = null,
    val title: String = "",
    val description: String = "",
    val titleEditedByUser: Boolean = false,
    val coverImages: List<AlbumAsset> = emptyList(),
    val coverImageId: Long? = null,
    val unlockType: PatternUnlockType = PatternUnlockType.FREE,
    val unlockCoin: String = "5",
    val declarationType: ContentDeclarationType = ContentDeclarationType.NONE,
    val sourceName: String = "",
    val authorizationProofs: List<AlbumAsset> = emptyList(),
    val agreementAccepted: Boolean = false,
    val originalDraft: DeclarationDraft = DeclarationDraft(),
    val derivativeDraft: DeclarationDraft = DeclarationDraft(),
    val repostDraft: DeclarationDraft = DeclarationDraft(),
    val editingDeclarationType: ContentDeclarationType? = null,
    val editingDeclarationDraft: DeclarationDraft = DeclarationDraft(),
    val isDirty: Boolean = false,
    val isSubmitting: Boolean = false,
    val messageRes: Int? = null,
    val message: String? = null,
    val published: Boolean = false,
)
