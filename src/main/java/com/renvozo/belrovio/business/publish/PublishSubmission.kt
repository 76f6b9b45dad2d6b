/*
 * Sends one publish request built from a form snapshot and writes the outcome into the view
 * model's state flow. PublishViewModel.submit validates the form and sets isSubmitting before
 * launching invoke. invoke clears that flag again on success and on any failure except
 * cancellation, which is rethrown. A success sets published, so later submit calls return early.
 */
package com.renvozo.belrovio.business.publish

import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType
import com.renvozo.belrovio.foundation.media.LocalImageAsset
import com.renvozo.belrovio.foundation.result.messageOf
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import publish.PublishCoverImage
import com.renvozo.belrovio.foundation.result.HandledAppFailureException
import app.candidate.CreationSummary
import kotlinx.coroutines.flow.update
import logging.PugLogger
import publish.ContentDeclaration
import publish.PublishPatternRequest
import java.util.concurrent.CancellationException

/**
 * State is the snapshot that passed validation, so edits made while the request runs are not sent;
 * unlockCoin is already resolved, 0 for free patterns.
 */
internal class PublishSubmission(
    private val viewModel: PublishViewModel,
    private val pattern: CreationSummary,
    private val state: PublishUiState,
    private val unlockCoin: Int,
) {

    suspend operator fun invoke() {
        runCatching {
            viewModel.ensureSameSession()
            // The chosen cover goes first: true sorts before false and the stable sort keeps the
            // rest in order, so covers A, B, C with B chosen are sent as B, A, C.
            val response = (
                viewModel.publishRepository.publish(
                    PublishPatternRequest(
                        creationId = pattern.creationId,
                        patternsUri = pattern.patternsUri,
                        coverImages = state.coverImages
                            .sortedByDescending { it.mediaStoreId == state.coverImageId }
                            .map { PublishCoverImage(asset = LocalImageAsset(it.uri.toString())) },
                        title = state.title,
                        description = state.description,
                        unlockType = state.unlockType,
                        unlockCoin = unlockCoin,
                        declaration = ContentDeclaration(
                            type = state.declarationType,
                            creator = state.sourceName.takeIf {
                                // Creator is sent only for derivative and repost declarations;
                                // every other type sends null.
                                state.declarationType == ContentDeclarationType.DERIVATIVE ||
                                        state.declarationType == ContentDeclarationType.REPOST
                            },
                            authorizationProofs = state.authorizationProofs
                                .map { LocalImageAsset(it.uri.toString()) },
                        ),
                    ),
                )
            ).unwrapOrThrow()
            // A session change during the request throws here, so the response is dropped and the
            // failure path runs instead.
            viewModel.ensureSameSession()
            response
        }.onSuccess {
            viewModel.stateFlow.update {
                it.copy(
                    isSubmitting = false,
                    messageRes = R.string.publish_success,
                    published = true,
                )
            }
        }.onFailure { error ->
            if (error is CancellationException) {
                throw error
            }
            PugLogger.error("PublishViewModel", "[submit] 发布帖子失败 creationId=${pattern.creationId}", error)
            // Only a handled failure that carries a reason gets its own text; otherwise the
            // generic resource is shown, and exactly one of messageRes and message is set.
            val messageText = (error as? HandledAppFailureException)
                ?.reason
                ?.messageOf()
            viewModel.stateFlow.update {
                it.copy(
                    isSubmitting = false,
                    messageRes = if (messageText == null) R.string.publish_submit_failed else null,
                    message = messageText,
                )
            }
        }
    }
}
