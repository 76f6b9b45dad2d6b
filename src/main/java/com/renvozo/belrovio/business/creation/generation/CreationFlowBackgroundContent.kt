/*
 * Draws the generation screen's background layers inside a Box. The phase and result in uiState
 * choose between two branches: the album picker, with a confirmation sheet above it, or the
 * generation result content. Callback objects are built inside remember blocks, so each instance
 * survives recomposition until one of its keys changes. They share the MutableState holders passed
 * in by the caller, such as isSaving and the balance states. The loading, HD download, guide and
 * fullscreen preview overlays are composed after the content in that order, so each later one
 * draws over the earlier ones.
 */
package com.renvozo.belrovio.business.creation.generation

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import app.candidate.GenerationCandidate
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumPickerRequest
import com.renvozo.belrovio.business.album.AlbumPickerScreen
import com.renvozo.belrovio.business.album.AlbumSelectionMode
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.guide.CreationGuideOverlay
import com.renvozo.belrovio.business.creation.guide.CreationGuideState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.task.CreationLoadingOverlay
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import com.renvozo.belrovio.foundation.ui.FullscreenImagePreview
import kotlinx.coroutines.CoroutineScope

/**
 * Every MutableState parameter is owned by the caller and shared by reference with the callbacks
 * built below. A write to any state read here, such as isSaving or previewImages, recomposes this
 * content.
 */
@Composable
fun BoxScope.CreationFlowBackgroundContent(
    uiState: State<CreationGenerationUiState>,
    phaseSource: CreationSource,
    onNavigateBack: () -> Unit,
    viewModel: CreationGenerationViewModel,
    isSubscribed: MutableState<Boolean>,
    isAwaitingBalance: MutableState<Boolean>,
    balanceRequestId: MutableIntState,
    coroutineScope: CoroutineScope,
    requiredPoints: MutableState<Long?>,
    isRefreshingBalance: MutableState<Boolean>,
    configRepository: BusinessConfigRepository,
    balanceError: MutableState<String?>,
    refreshedBalance: MutableState<Long?>,
    cachedBalance: MutableState<Long?>,
    onBalanceUpdated: (Long?) -> Unit,
    promptText: MutableState<String?>,
    runGuarded: (() -> Unit) -> Unit,
    onShowMessage: (String) -> Unit,
    onCandidateShared: (GenerationCandidate) -> Unit,
    activity: Activity,
    onOpenSubscription: () -> Unit,
    hdDownloadState: CreationHdDownloadPresentationState,
    context: Context,
    creationRepository: CreationRepository,
    onCandidateSaved: (GenerationCandidate) -> Unit,
    previewImages: MutableState<List<String>?>,
    previewIndex: MutableState<Int>,
    onAssetPicked: () -> Unit,
    pickerState: MutableState<Boolean>,
    guideState: CreationGuideState,
    loadingSource: CreationSource,
    onCancelLoading: () -> Unit,
    requestSource: CreationSource,
    isSaving: MutableState<Boolean>,
) {
    // The album picker stays underneath until a result exists
    if (uiState.value.phase != CreationGenerationPhase.RESULT && uiState.value.result == null) {
        // The Boolean argument is true only in the SELECTING phase with the guide hidden. In
        // CONFIRMING or LOADING it is false even though the picker stays composed.
        AlbumPickerScreen(
            AlbumPickerRequest(AlbumSelectionMode.SINGLE),
            { asset ->
                onAssetPicked()
                // onAssetPicked runs before the ViewModel receives the asset, so the caller's hook
                // fires ahead of any state change that selectAsset causes.
                viewModel.selectAsset(asset)
            },
            { pickerState.value = it },
            uiState.value.phase == CreationGenerationPhase.SELECTING && !guideState.visible,
            Modifier
                .fillMaxSize()
                .then(
                    if (uiState.value.phase == CreationGenerationPhase.SELECTING) {
                        // In SELECTING the picker keeps its normal accessibility tree.
                        Modifier
                    } else {
                        // In any other phase its semantics are cleared, so accessibility services
                        // skip the picker lying beneath the layers drawn later.
                        Modifier.clearAndSetSemantics { }
                    },
                ),
        )
        // The confirmation sheet needs a selected asset and the CONFIRMING or LOADING phase. In
        // LOADING it stays composed under the loading overlay composed further down.
        if (uiState.value.selectedAsset != null &&
            (uiState.value.phase == CreationGenerationPhase.CONFIRMING ||
                uiState.value.phase == CreationGenerationPhase.LOADING)
        ) {
            // uiState.value is read through a getter, so the null check above does not smart-cast.
            // The condition already guarantees a value here.
            val selectedAsset = checkNotNull(uiState.value.selectedAsset) {
                "缺少必需状态"
            }
            // The balance argument prefers the refreshed value and falls back to the cached one.
            // For example, refreshed null and cached 120 gives 120, while refreshed 80 and cached
            // 120 gives 80.
            GenerationConfirmationContent(
                selectedAsset,
                refreshedBalance.value ?: cachedBalance.value,
                requiredPoints.value,
                isRefreshingBalance.value,
                isSubscribed.value,
                viewModel::dismissConfirmation,
                remember(
                    isSubscribed, isAwaitingBalance, balanceRequestId, coroutineScope, requiredPoints,
                    isRefreshingBalance, configRepository, balanceError, viewModel, refreshedBalance,
                    cachedBalance, onBalanceUpdated, loadingSource,
                ) {
                    // The keys are the state holders themselves, not their values. The same action
                    // instance is therefore reused while balances and flags change, and it is
                    // rebuilt only if a holder or dependency is replaced by another object.
                    ConfirmGenerationAction(
                        loadingSource, refreshedBalance, viewModel, coroutineScope, isSubscribed,
                        isAwaitingBalance, balanceRequestId, configRepository, requiredPoints,
                        isRefreshingBalance, balanceError, onBalanceUpdated, cachedBalance,
                    )
                },
                Modifier.fillMaxSize(),
            )
        }
    } else {
        // This branch is taken once the phase is RESULT or a result exists, and the generation
        // content then replaces the picker.
        CreationGenerationContent(
            uiState.value,
            remember(uiState, phaseSource, onNavigateBack) {
                // The back action receives the uiState holder rather than its current value and is
                // keyed on that holder, so a phase change does not rebuild it.
                GenerationBackAction(onNavigateBack, uiState, phaseSource)
            },
            viewModel::selectCandidate,
            isSubscribed.value,
            uiState.value.isProcessing,
            promptText.value ?: uiState.value.candidatePatternData,
            remember(
                isSubscribed, isAwaitingBalance, balanceRequestId, coroutineScope, requiredPoints,
                isRefreshingBalance, configRepository, balanceError, viewModel, refreshedBalance,
                cachedBalance, onBalanceUpdated, promptText, uiState, phaseSource,
            ) {
                // It is built from the same balance, error and pending-request holders as the
                // confirmation action, so both flows read and write one shared set of balance
                // state.
                GenerationRequestCallback(
                    promptText, uiState, phaseSource, requestSource, viewModel, coroutineScope,
                    isSubscribed, isAwaitingBalance, balanceRequestId, configRepository, requiredPoints,
                    isRefreshingBalance, balanceError, onBalanceUpdated, refreshedBalance, cachedBalance,
                )
            },
            uiState.value.phase == CreationGenerationPhase.RESULT && !isSaving.value,
            remember(runGuarded, coroutineScope, onShowMessage, viewModel, onCandidateShared, phaseSource) {
                // The share, selection and save callbacks all receive the same isSaving holder.
                // The Boolean argument just above is false whenever isSaving is true or the phase
                // is not RESULT.
                CandidateShareCallback(
                    phaseSource, runGuarded, coroutineScope, isSaving, onShowMessage, viewModel,
                    onCandidateShared,
                )
            },
            remember(
                coroutineScope, onShowMessage, activity, onOpenSubscription, hdDownloadState, context,
                creationRepository, phaseSource,
            ) {
                // hdDownloadState is passed in here, and its loading flag is the only input to the
                // BlockingLoadingOverlay below.
                CandidateHdDownloadCallback(
                    phaseSource, coroutineScope, isSaving, onShowMessage, activity, onOpenSubscription,
                    hdDownloadState, context, creationRepository,
                )
            },
            remember(runGuarded, activity, coroutineScope, onShowMessage, viewModel, onCandidateShared, phaseSource) {
                // It is built from the same inputs as the share callback, plus the activity.
                CandidateSelectionCallback(
                    phaseSource, runGuarded, activity, coroutineScope, isSaving, onShowMessage, viewModel,
                    onCandidateShared,
                )
            },
            remember(coroutineScope, onShowMessage, viewModel, onCandidateSaved, phaseSource) {
                // One save callback instance is kept per key set. Its isSaving check blocks
                // repeated saves, and the same holder also turns off the Boolean argument passed
                // to the content.
                CandidateSaveCallback(
                    phaseSource, coroutineScope, isSaving, onShowMessage, viewModel, onCandidateSaved,
                )
            },
            { images, startIndex ->
                previewImages.value = images
                // Making previewImages non-null causes the fullscreen preview below to appear,
                // starting at startIndex.
                previewIndex.value = startIndex
            },
            Modifier.fillMaxSize(),
        )
    }
    // This overlay is composed after both branches, so during LOADING it draws over the picker and
    // the confirmation sheet.
    if (uiState.value.phase == CreationGenerationPhase.LOADING) {
        CreationLoadingOverlay(
            stringResource(R.string.creation_generation_loading),
            R.drawable.ic_ai_decompose_loading,
            uiState.value.isRegenerating,
            LoadingHints,
            uiState.value.asyncTaskStarted,
            remember(loadingSource, viewModel, onCancelLoading) {
                // The cancel action is remembered on its three inputs, so recompositions during
                // loading reuse one instance.
                LoadingCancelAction(loadingSource, viewModel, onCancelLoading)
            },
            viewModel::continueInBackground,
        )
    }
    // It is composed in every phase, receives only the HD download loading flag, and draws above
    // the loading overlay.
    BlockingLoadingOverlay(hdDownloadState.loading)
    // Dismissal calls guideState.dismiss with loadingSource. While the guide is visible, the
    // picker's Boolean argument above is false.
    CreationGuideOverlay(
        guideState.visible,
        stringResource(R.string.creation_generation_guide_title),
        stringResource(R.string.creation_generation_guide_description),
        26.dp,
        { guideState.dismiss(loadingSource) },
    )
    // The preview is composed last, so it covers every other layer. Its dismissal sets
    // previewImages back to null, which removes the preview on the next recomposition.
    previewImages.value?.let { images ->
        FullscreenImagePreview(
            imageUrls = images,
            startIndex = previewIndex.value,
            onDismiss = {
                previewImages.value = null
            },
        )
    }
}
