/*
 * Holds the publish form in one MutableStateFlow and changes it only through copy-on-update calls,
 * so each edit replaces the whole PublishUiState. The screen loads the account's creations with
 * loadPatterns and fills the form with the update and cover methods. It edits declarations in an
 * editor that works on a separate draft until updateDeclaration commits it. submit validates the
 * current snapshot and hands it to PublishSubmission, which writes the result back into the same
 * flow. Session checks compare the current account with the one the view model was built for, and
 * a mismatch turns a load or publish into a failure.
 */
package com.renvozo.belrovio.business.publish

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.business.publish.repository.PublishRepository
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.publish.model.PatternUnlockType
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import app.candidate.CreationSummary
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.PugLogger
import text.TextWidth
import java.util.concurrent.CancellationException

/**
 * patternsUri and patternsUrl are only read to build the initial selection, while
 * accountIdProvider is called again at every session check.
 */
class PublishViewModel (
    private val accountId: String,
    private val patternId: String?,
    patternsUri: String?,
    patternsUrl: String?,
    private val creationRepository: CreationRepository,
    internal val publishRepository: PublishRepository,
    private val accountIdProvider: () -> String,
) : ViewModel() {
    /**
     * A pattern is preselected only when patternId and patternsUri are both non-blank; its itemId,
     * name and other text fields start blank and are filled by loadPatterns once the creation is
     * found.
     */
    internal val stateFlow = MutableStateFlow(
        PublishUiState(
            selectedPattern = patternId?.takeIf { it.isNotBlank() }
                ?.takeIf { patternsUri != null && patternsUri.isNotBlank() }
                ?.let { id ->
                    CreationSummary(
                        creationId = id,
                        itemId = "",
                        name = "",
                        description = "",
                        patternsUri = patternsUri.orEmpty(),
                        thumbnailPatternsUri = "",
                        thumbnailPatternsUrl = "",
                        patternsUrl = patternsUrl.orEmpty(),
                        detailUrl = patternsUrl.orEmpty(),
                        updatedAt = "",
                        published = false,
                    )
                },
        ),
    )
    val uiState = stateFlow.asStateFlow()

    fun updateDeclaration(type: ContentDeclarationType, draft: DeclarationDraft) {
        stateFlow.update { state ->
            updateDeclaration(state, type, draft)
        }
    }

    /**
     * Only a typed editor (original, derivative, repost) stores the draft under its type and marks
     * the form dirty; with NONE or no editor open, just the editing draft changes.
     */
    fun updateDraft(draft: DeclarationDraft) {
        stateFlow.update { state ->
            when (state.editingDeclarationType) {
                ContentDeclarationType.ORIGINAL ->
                    state.copy(
                        originalDraft = draft,
                        editingDeclarationDraft = draft,
                        isDirty = true,
                    )

                ContentDeclarationType.DERIVATIVE ->
                    state.copy(
                        derivativeDraft = draft,
                        editingDeclarationDraft = draft,
                        isDirty = true,
                    )

                ContentDeclarationType.REPOST ->
                    state.copy(
                        repostDraft = draft,
                        editingDeclarationDraft = draft,
                        isDirty = true,
                    )

                else -> state.copy(editingDeclarationDraft = draft)
            }
        }
    }

    /**
     * Closes the editor and drops unconfirmed edits; the per-type drafts keep their last committed
     * values.
     */
    fun resetDraft() {
        stateFlow.update { it.copy(editingDeclarationType = null, editingDeclarationDraft = DeclarationDraft()) }
    }

    fun loadPatterns() {
        if (stateFlow.value.isSubmitting) {
            return
        }
        stateFlow.update { it.copy(patternsLoading = true, patternsError = false) }
        viewModelScope.launch {
            runCatching {
                ensureSameSession()
                buildList {
                    // Pages are requested until there is no next page or the page number passes 20.
                    var page: Int? = 1
                    while (page != null && page <= 20) {
                        // The session is rechecked around every page request, so a login change
                        // mid-loop stops the load as a failure rather than adding another
                        // account's creations.
                        ensureSameSession()
                        val pageResult = creationRepository.loadMyCreations(
                            page = page,
                            pageSize = 50,
                        ).unwrapOrThrow()
                        ensureSameSession()
                        // Creations without a patternsUri are dropped here, and distinctBy below
                        // keeps the first copy of any creationId returned on more than one page.
                        addAll(pageResult.creations.filter { it.patternsUri.isNotBlank() })
                        page = pageResult.nextPage
                    }
                }.distinctBy { it.creationId }
            }.onSuccess { creations ->
                stateFlow.update { state ->
                    val selectedPattern = state.selectedPattern
                    // A preselected placeholder (blank itemId) with a matching creation gets its
                    // itemId, name, description and published filled in while its own uris are
                    // kept; a selection that already has an itemId is replaced by the loaded copy;
                    // with no match the current selection stays.
                    val selected = when {
                        selectedPattern != null -> creations.firstOrNull {
                            it.creationId == selectedPattern.creationId
                        }
                            ?.takeIf { selectedPattern.itemId.isBlank() }
                            ?.let {
                                selectedPattern.copy(
                                    itemId = it.itemId,
                                    name = it.name,
                                    description = it.description,
                                    published = it.published,
                                )
                            } ?: creations.firstOrNull {
                                it.creationId == selectedPattern.creationId
                            } ?: selectedPattern

                        // Without a selection, patternId is looked up directly; no match yields
                        // null, and withPattern then returns the state unchanged.
                        patternId != null -> creations.firstOrNull { it.creationId == patternId }

                        else -> null
                    }
                    withPattern(
                        state = state.copy(
                            availablePatterns = creations,
                            patternsLoading = false,
                            patternsError = false,
                        ),
                        pattern = selected,
                    )
                }
            }.onFailure { error ->
                if (error is CancellationException) {
                    throw error
                }
                PugLogger.error("PublishViewModel", "[loadPatterns] 加载可发布图纸失败", error)
                stateFlow.update {
                    it.copy(
                        patternsLoading = false,
                        patternsError = true,
                    )
                }
            }
        }
    }

    fun updateTitle(title: String) = stateFlow.update { it.copy(title = title, titleEditedByUser = true, isDirty = true) }

    fun updateDescription(description: String) = stateFlow.update { it.copy(description = description, isDirty = true) }

    fun updateUnlockType(type: PatternUnlockType) = stateFlow.update { it.copy(unlockType = type, isDirty = true) }

    /** Keeps digits only, at most three, so the amount stays within 1..999 once it is valid. */
    fun updateUnlockCoin(coin: String) = stateFlow.update { it.copy(unlockCoin = coin.filter(Char::isDigit).take(3), isDirty = true) }

    fun selectCoverImage(asset: AlbumAsset?) = stateFlow.update { it.copy(coverImageId = asset?.mediaStoreId) }

    /**
     * Removing the chosen cover also clears coverImageId, so submission sends the remaining covers
     * in their current order.
     */
    fun removeCoverImage(asset: AlbumAsset) = stateFlow.update { state ->
        state.copy(
            coverImages = state.coverImages.filter { it.mediaStoreId != asset.mediaStoreId },
            coverImageId = state.coverImageId?.takeIf { it != asset.mediaStoreId },
            isDirty = true,
        )
    }

    /**
     * The asset is removed and reinserted at a position clamped to 0..others.size, so moving A in
     * A, B, C to position 5 gives B, C, A; an asset not yet in the list is added.
     */
    fun moveCoverImage(asset: AlbumAsset, position: Int) = stateFlow.update { state ->
        val others = state.coverImages.filter { it.mediaStoreId != asset.mediaStoreId }
        state.copy(coverImages = others.toMutableList().apply { add(position.coerceIn(0, others.size), asset) }, isDirty = true)
    }

    /** Opens the declaration editor on the draft kept for that type. */
    fun editDeclaration(type: ContentDeclarationType) = stateFlow.update { state ->
        state.copy(editingDeclarationType = type, editingDeclarationDraft = selectDeclarationDraft(state, type))
    }

    fun cancelDeclarationEdit() = resetDraft()

    fun clearMessage() = stateFlow.update { it.copy(message = null, messageRes = null) }

    /**
     * Checks the form in the order the page shows it and refuses the first missing field with its
     * message; a valid form is published once, with the chosen cover first.
     */
    fun submit() {
        val state = stateFlow.value
        if (state.isSubmitting || state.published) return
        val pattern = state.selectedPattern
        // Free patterns always send 0; for coin patterns the text is parsed, so "050" gives 50 and
        // an empty field gives 0, which the coin rule below refuses.
        val unlockCoin = if (state.unlockType == PatternUnlockType.FREE) 0 else state.unlockCoin.toIntOrNull() ?: 0
        // Checks run in this order and only the first failing one is reported; derivative and
        // repost need a source name before the agreement, original needs only the agreement, and
        // NONE needs neither.
        val refusal = when {
            pattern == null -> R.string.publish_invalid_context
            state.title.trim().isEmpty() -> R.string.publish_enter_title
            state.unlockType == PatternUnlockType.COIN && unlockCoin !in 1..999 -> R.string.publish_unlock_coin_invalid
            state.declarationType == ContentDeclarationType.DERIVATIVE || state.declarationType == ContentDeclarationType.REPOST ->
                when {
                    state.sourceName.isBlank() -> R.string.publish_enter_source
                    !state.agreementAccepted -> R.string.publish_confirm_authorization
                    else -> null
                }
            state.declarationType == ContentDeclarationType.ORIGINAL && !state.agreementAccepted -> R.string.publish_accept_original_agreement
            else -> null
        }
        // The pattern test repeats what refusal already covers so the compiler can treat pattern
        // as non-null below.
        if (refusal != null || pattern == null) {
            stateFlow.update { it.copy(messageRes = refusal) }
            return
        }
        // isSubmitting is set before launching, so a second tap reads it at the top of submit and
        // returns.
        stateFlow.update { it.copy(isSubmitting = true) }
        viewModelScope.launch { PublishSubmission(this@PublishViewModel, pattern, state, unlockCoin)() }
    }

    internal fun ensureSameSession() {
        // check throws IllegalStateException, which the runCatching blocks in loadPatterns and
        // PublishSubmission handle as an ordinary failure.
        check(accountIdProvider() == accountId) { "发帖登录会话已变化" }
    }

    companion object {
        private fun updateDeclaration(
            state: PublishUiState,
            type: ContentDeclarationType,
            draft: DeclarationDraft,
        ): PublishUiState {
            // The source name is trimmed and cut to 100 chars; proofs are deduplicated by
            // mediaStoreId, keeping the first, then cut to three.
            val normalizedDraft = draft.copy(
                sourceName = draft.sourceName.trim().take(100),
                authorizationProofs = draft.authorizationProofs
                    .distinctBy { it.mediaStoreId }
                    .take(3),
            )
            // Re-confirming the same type with an unchanged draft is not an edit, so isDirty only
            // turns true when the type or the draft differs from what was stored.
            val declarationSelected =
                state.declarationType == type &&
                        selectDeclarationDraft(state, type) == normalizedDraft
            // The committed draft is copied into the top-level fields that submit validates and
            // sends; for NONE none of the three per-type drafts changes.
            return state.copy(
                declarationType = type,
                sourceName = normalizedDraft.sourceName,
                authorizationProofs = normalizedDraft.authorizationProofs,
                agreementAccepted = normalizedDraft.agreementAccepted,
                originalDraft = if (type == ContentDeclarationType.ORIGINAL) normalizedDraft else state.originalDraft,
                derivativeDraft = if (type == ContentDeclarationType.DERIVATIVE) normalizedDraft else state.derivativeDraft,
                repostDraft = if (type == ContentDeclarationType.REPOST) normalizedDraft else state.repostDraft,
                editingDeclarationType = null,
                editingDeclarationDraft = DeclarationDraft(),
                isDirty = state.isDirty || !declarationSelected,
            )
        }

        internal fun selectDeclarationDraft(state: PublishUiState, type: ContentDeclarationType): DeclarationDraft = when (type) {
            ContentDeclarationType.ORIGINAL -> state.originalDraft
            ContentDeclarationType.DERIVATIVE -> state.derivativeDraft
            ContentDeclarationType.REPOST -> state.repostDraft
            // NONE keeps no stored draft, so the editor opens on an empty one.
            ContentDeclarationType.NONE -> DeclarationDraft()
        }

        internal fun withPattern(
            state: PublishUiState,
            pattern: CreationSummary?,
        ): PublishUiState {
            pattern ?: return state
            val generated =
                if (state.titleEditedByUser) {
                    state.title
                } else {
                    // A name that wholly matches the regex's digit pattern gives an empty title
                    // instead of being copied.
                    val name = pattern.name
                        .takeUnless { it.matches(Regex("""\d{4}年\d{2}月\d{2}日""")) }
                        .orEmpty()
                    // Longest prefix, whole code points only, whose display width stays within 20.
                    var end = 0
                    while (end < name.length) {
                        val next = end + Character.charCount(name.codePointAt(end))
                        // If the first eight code points measure 20 and the ninth pushes past it,
                        // the title is those eight; charCount keeps surrogate pairs whole.
                        if (TextWidth.measure(name.substring(0, next)) > 20) {
                            break
                        }
                        end = next
                    }
                    name.substring(0, end)
                }
            return state.copy(
                selectedPattern = pattern,
                title = generated,
            )
        }

    }
}
