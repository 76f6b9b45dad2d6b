/*
 * Drives a photo-to-pattern generation flow through the phases of CreationGenerationViewModel: an
 * album picker (SELECTING), a cost and balance confirmation (CONFIRMING), a progress overlay while
 * the work runs, and a result view (RESULT) with a candidate strip and save, HD download and
 * open-page actions. CreationGenerationScreen holds the view model, keyed by taskId, and a set of
 * remembered flags. Its effects consume one-shot flags in the UI state and clear them through
 * mutableUiState.update. Balance checks go through checkGenerationBalance, which pairs
 * ensureGenerationCost with a callback-based balance load and drops stale answers using a shared
 * request counter and isScreenActive. Saving runs through saveCandidate, guarded by
 * isSavingResult, and then openCandidatePage builds and opens the target URL.
 */
@file:JvmName("CreationGenerationScreenKt")

package com.renvozo.belrovio.business.creation.generation

import analytics.AnalyticsTracker
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.profile.ProfileProBadge
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.album.AlbumAsset
import com.renvozo.belrovio.business.album.AlbumPickerRequest
import com.renvozo.belrovio.business.album.AlbumPickerResult
import com.renvozo.belrovio.business.album.AlbumPickerScreen
import com.renvozo.belrovio.business.album.AlbumSelectionMode
import com.renvozo.belrovio.business.creation.guide.CreationGuideOverlay
import com.renvozo.belrovio.business.analytics.PageId
import com.renvozo.belrovio.business.config.repository.BusinessConfigRepository
import com.renvozo.belrovio.business.creation.CreationGuideKind
import com.renvozo.belrovio.business.creation.CreationGuideStore
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.download.CreationHdDownloadCoordinator
import com.renvozo.belrovio.business.creation.download.rememberCreationHdDownloadPresentationState
import com.renvozo.belrovio.business.creation.guide.rememberCreationGuidePresentationState
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.task.CreationProgressLoadingOverlay
import com.renvozo.belrovio.business.creation.task.CreationProgressTiming
import com.renvozo.belrovio.foundation.ext.rememberDebouncedNavigationAction
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.service.subscription.BalanceResult
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionManager
import com.renvozo.belrovio.foundation.web.withCreationId
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.candidate.CreatedCreation
import app.candidate.GenerationCandidate
import app.candidate.GenerationResult
import pelnomex.PageStartEffect
import pelnomex.SubscriptionPlans
import app.toast.ToastHelper
import creation.asset.CreationFlowBackground
import creation.asset.CreationFlowTopBar

/**
 * Top-level value shared by every screen instance and passed as the timing of the loading overlay:
 * a first stage of 5,000 ms that reaches progress 0.85.
 */
val pollPolicy = CreationProgressTiming(
    firstStageDurationMillis = 5_000,
    firstStageProgress = 0.85f,
)

/**
 * Draws a 56 dp row of 50 dp tiles: one tile per candidate, then an optional loading tile, then a
 * "+" tile when selected is true. Only candidates with status 2 show a thumbnail and take clicks,
 * and only while enabled. Other candidates show the same spinner tile as the placeholder. The "+"
 * tile passes selectedKey, which may be null, to onRegenerateClick.
 */
@Composable
fun CandidateStrip(
    candidates: List<GenerationCandidate>,
    selectedKey: String?,
    enabled: Boolean,
    hasPlaceholder: Boolean,
    placeholderLabel: String?,
    selected: Boolean,
    onCandidateClick: (GenerationCandidate) -> Unit,
    onRegenerateClick: (String?) -> Unit,
    modifier: Modifier,
) {
    val listState = rememberLazyListState()
    // Remembered without keys, so it survives recompositions. It holds the candidate count seen by
    // the last completed run of the scroll effect below, which lets that effect tell a grown list
    // from a selection change.
    val knownCandidateCount = remember { mutableIntStateOf(candidates.size) }

    // Keep the generating placeholder in view.
    LaunchedEffect(hasPlaceholder, placeholderLabel) {
        if (hasPlaceholder) {
            // The placeholder item is placed directly after the candidate items, so its index
            // equals candidates.size; with 3 candidates it sits at index 3. Keying the effect on
            // placeholderLabel as well makes a new retry target scroll again even when a
            // placeholder is already showing.
            listState.animateScrollToItem(candidates.size)
        }
    }
    // When the list has grown past the last known count, it scrolls to the newest candidate; with
    // 2 known and 3 now, it scrolls to index 2. Otherwise it scrolls to the selected candidate. If
    // selectedKey is null or not in the list, indexOfFirst gives -1 and nothing scrolls.
    LaunchedEffect(candidates.size, selectedKey) {
        if (candidates.size > knownCandidateCount.intValue) {
            listState.animateScrollToItem(candidates.lastIndex)
        } else {
            val selectedIndex = candidates.indexOfFirst { it.itemId == selectedKey }
            if (selectedIndex >= 0) {
                listState.animateScrollToItem(selectedIndex)
            }
        }
        // This runs only after the scroll has finished. If a key change cancels the effect during
        // animateScrollToItem, the count is not updated, so the next run still sees the growth.
        knownCandidateCount.intValue = candidates.size
    }

    BoxWithConstraints(modifier = modifier.height(56.dp)) {
        LazyRow(
            state = listState,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The itemId serves as the stable LazyRow key, so item identity survives list updates.
            // LazyRow rejects duplicate keys, which means itemIds must be unique within
            // candidates.
            items(candidates, key = { candidate -> candidate.itemId }) { candidate ->
                val isSelected = candidate.itemId == selectedKey
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (isSelected) Color(0xFF0099FF) else Color.White)
                        .clickable(enabled = enabled && candidate.status == 2) { onCandidateClick(candidate) },
                    contentAlignment = Alignment.Center,
                ) {
                    if (candidate.status == 2) {
                        AsyncImage(
                            model = candidate.thumbnailPatternsUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(2.dp)
                                .clip(RoundedCornerShape(6.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        GenerationCandidateLoading()
                    }
                }
            }
            // The placeholder must stay right after the candidate items, because the placeholder
            // scroll effect targets index candidates.size.
            if (hasPlaceholder) {
                item { GenerationCandidateLoading() }
            }
            // GenerationResultContent passes canRegenerate as selected, so the "+" tile shows only
            // when regeneration is allowed.
            if (selected) {
                item {
                    Box(
                        modifier = Modifier
                            .size(50.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.White)
                            .clickable(enabled = enabled) { onRegenerateClick(selectedKey) },
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(text = "+", color = Color(0xFF0099FF), fontSize = 20.sp)
                    }
                }
            }
        }
    }
}

/**
 * A null candidate starts a fresh flow at the picker. A non-null candidate opens an existing
 * result, and its generateId yields the default taskId. Callbacks report navigation outward.
 * authorizeResultAction gates every save and download, and onOpenWeb returns whether a URL could
 * be opened.
 */
@Composable
fun CreationGenerationScreen(
    repository: CreationRepository,
    guideStore: CreationGuideStore,
    accountNickname: () -> String?,
    configRepository: BusinessConfigRepository = BusinessConfigRepository,
    authorizeResultAction: suspend () -> Boolean,
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    onOpenSavedCreation: (String) -> Unit,
    onOpenWeb: (String) -> Boolean,
    candidate: GenerationResult? = null,
    source: CreationSource = CreationSource.CREATION_HOME,
    taskId: String? = candidate?.generateId?.let { "generation-result-$it" },
    modifier: Modifier,
) {
    // The factory is rebuilt when repository, candidate or taskId change. viewModel with key
    // taskId returns the same instance for the same key in the current store owner, so the factory
    // only matters the first time a key is seen. A null taskId falls back to the default key.
    val viewModelFactory = remember(repository, candidate, taskId) {
        CreationGenerationViewModelFactory(repository = repository, initialResult = candidate)
    }
    val uiModel: CreationGenerationViewModel = viewModel(
        key = taskId,
        factory = viewModelFactory,
    )
    val uiState by uiModel.uiState.collectAsState()
    val context = LocalContext.current
    val activity = LocalActivity.current
    val coroutineScope = rememberCoroutineScope()
    val hdDownloadState = rememberCreationHdDownloadPresentationState()
    // This is the debounced wrapper used by on-screen back buttons and by picker cancel. The
    // system BackHandlers below call their actions directly.
    val backAction = rememberDebouncedNavigationAction()

    // Not keyed to uiModel, unlike the states below. It is the one guard shared by save and HD
    // download, and it also blocks back handling and the result actions.
    val isSavingResult = remember { mutableStateOf(false) }
    // meiyeBalance holds the last balance written by a check or by a refresh. The confirmation
    // shows estimatedMeiyeBalance in its place whenever that value is non-null, and both balance
    // paths reset the estimate to null.
    val meiyeBalance = remember(uiModel) { mutableStateOf<Long?>(null) }
    val estimatedMeiyeBalance = remember(uiModel) { mutableStateOf<Long?>(null) }
    // Each balance request and each pause bumps this counter. A callback writes its result only if
    // the counter still equals the value captured when that request started, so a newer request
    // silently supersedes an older one.
    val balanceRequestSequence = remember(uiModel) { mutableIntStateOf(0) }
    // Holds the sequence number of the refresh request started by shouldRefreshGenerationBalance
    // while its answer is pending, and null otherwise.
    val reconciliationRequestSequence = remember(uiModel) { mutableStateOf<Int?>(null) }
    val isBalanceChecking = remember(uiModel) { mutableStateOf(false) }
    // Holds the candidate id a regeneration was requested for, and is shown as the strip's
    // placeholderLabel. It is cleared when the balance is insufficient, and by the effect below
    // once neither a check nor a regeneration is running.
    val pendingRetryItemId = remember(uiModel) { mutableStateOf<String?>(null) }
    val generationCost = remember(uiModel) { mutableStateOf<Long?>(null) }
    val isGenerationCostLoading = remember(uiModel) { mutableStateOf(false) }
    // This is true only while the screen is composed and resumed. Balance callbacks that arrive
    // while it is false are ignored.
    val isScreenActive = remember(uiModel) { mutableStateOf(true) }
    // Makes the start-button analytics event fire once per visit to the confirmation. It is reset
    // each time the phase returns to SELECTING.
    val startButtonShowReported = remember(uiModel) { mutableStateOf(false) }
    // Set by the picker's permission callback. The guide is only requested once the picker reports
    // access.
    val isSelectionReady = remember(uiModel) { mutableStateOf(false) }

    // The guide is requested only for a fresh flow (candidate == null), in the SELECTING phase,
    // after the picker has access. While it is pending, it also blocks picker interaction.
    val guidePresentation = rememberCreationGuidePresentationState(
        guideStore,
        CreationGuideKind.GENERATION,
        candidate == null && (uiState.phase == CreationGenerationPhase.SELECTING && isSelectionReady.value),
    )
    // Opened from history returns there; a fresh generation leaves to home.
    val exitAction = if (candidate == null) onExitToHome else onBack
    // This source is passed to the start and regenerate actions. The analytics events below report
    // source instead.
    val resolvedSource = if (candidate == null) source else CreationSource.GENERATION_HISTORY
    val hdSource = CreationSource.AI_RESULT
    // A non-null value shows the full-screen preview overlay; tapping the overlay sets it back to
    // null.
    val previewUrls = remember(uiModel) { mutableStateOf<List<String>?>(null) }
    // A failed regeneration start is held here; a new attempt clears it.
    val regenerateError = remember(uiModel) { mutableStateOf<Any?>(null) }
    // Indexes into previewUrls. The overlay reads it through getOrNull, so an index out of range
    // gives a null image model instead of throwing.
    val previewIndex = remember(uiModel) { mutableStateOf(0) }

    // Loads the cost once per view model. A later ensureGenerationCost call returns the cached
    // value without loading again.
    LaunchedEffect(configRepository, uiModel) {
        ensureGenerationCost(configRepository, generationCost, isGenerationCostLoading)
    }

    // Going out of composition marks the screen inactive, so balance callbacks that finish later
    // write nothing.
    DisposableEffect(uiModel) {
        isScreenActive.value = true
        onDispose {
            isScreenActive.value = false
        }
    }

    // When both the balance check and the regeneration have ended, the retry placeholder label is
    // cleared.
    LaunchedEffect(isBalanceChecking.value, uiState.isRegenerating) {
        if (!isBalanceChecking.value && !uiState.isRegenerating) {
            pendingRetryItemId.value = null
        }
    }

    // Keyed on phase, so a phase change runs the pause block and then this block again. On pause,
    // an outstanding request is invalidated by bumping the counter. For example, if a check
    // captured 3, the counter becomes 4, the callback fails its sequence test, and the check's
    // finally leaves the flag alone, since it was already cleared here to re-enable the
    // confirmation.
    LifecycleResumeEffect(uiState.phase) {
        isScreenActive.value = true
        onPauseOrDispose {
            isScreenActive.value = false
            // Drop answers to balance requests that were started before pausing.
            if (reconciliationRequestSequence.value != null || isBalanceChecking.value) {
                balanceRequestSequence.intValue += 1
                reconciliationRequestSequence.value = null
                isBalanceChecking.value = false
            }
        }
    }

    // The confirming and result phases each report their own page id. The other phases report
    // none.
    when (uiState.phase) {
        CreationGenerationPhase.CONFIRMING -> PageStartEffect(PageId.GENERATION_CONFIRM)
        CreationGenerationPhase.RESULT -> PageStartEffect(PageId.GENERATION_RESULT)
        else -> Unit
    }

    // Entering RESULT calls the HD download coordinator's preload. Entering SELECTING re-arms the
    // one-time start-button report for the next confirmation.
    LaunchedEffect(uiState.phase) {
        if (uiState.phase == CreationGenerationPhase.RESULT) {
            CreationHdDownloadCoordinator.preloadDalriTo()
        }
        if (uiState.phase == CreationGenerationPhase.SELECTING) {
            startButtonShowReported.value = false
        }
    }

    // Tracks the success event, then clears it only if the state still holds the same id. A newer
    // event that arrived during tracking is therefore kept and handled in the next run.
    LaunchedEffect(uiState.successAnalytics) {
        val analytics = uiState.successAnalytics ?: return@LaunchedEffect
        AnalyticsTracker.track(
            "CreationAnalytics",
            "create_success",
            mapOf(
                "source_from" to analytics.source.value,
                "drawing_num" to analytics.drawingCount,
            ),
        )
        uiModel.mutableUiState.update { current ->
            if (current.successAnalytics?.id == analytics.id) {
                current.copy(successAnalytics = null)
            } else {
                current
            }
        }
    }

    // Keyed on cost and balance, so the event fires as soon as the later of the two arrives during
    // CONFIRMING. startButtonShowReported keeps it from firing again.
    LaunchedEffect(uiState.phase, generationCost.value, meiyeBalance.value) {
        val cost = generationCost.value
        val balance = meiyeBalance.value
        if (!startButtonShowReported.value &&
            uiState.phase == CreationGenerationPhase.CONFIRMING &&
            cost != null &&
            balance != null
        ) {
            startButtonShowReported.value = true
            AnalyticsTracker.track(
                "CreationAnalytics",
                "create_start_button_show",
                mapOf(
                    "source_from" to source.value,
                    "used_beans" to cost,
                    "rest_beans" to balance,
                ),
            )
        }
    }

    // Reports the guide popup each time its visibility turns true.
    LaunchedEffect(guidePresentation.visible.value) {
        if (guidePresentation.visible.value) {
            AnalyticsTracker.track(
                "CreationAnalytics",
                "create_notes_pop_show",
                mapOf(
                    "source_from" to source.value,
                    "func_name" to "图纸生成",
                ),
            )
        }
    }

    // Clearing messageRes to null after showing the toast means the same resource set again later
    // changes the key and shows again.
    LaunchedEffect(uiState.messageRes) {
        uiState.messageRes?.let { messageRes ->
            ToastHelper.show(messageRes)
            uiModel.mutableUiState.update { it.copy(messageRes = null) }
        }
    }

    // The flag is cleared before the callback runs. The analytics context matches the phase: plan9
    // for RESULT and plan8 otherwise, the same pairing the balance checks use.
    LaunchedEffect(uiState.shouldHandleInsufficientPoints) {
        if (uiState.shouldHandleInsufficientPoints) {
            uiModel.mutableUiState.update { it.copy(shouldHandleInsufficientPoints = false) }
            onInsufficientPoints(
                if (uiState.phase == CreationGenerationPhase.RESULT) {
                    SubscriptionPlans.subscriptionPlan9
                } else {
                    SubscriptionPlans.subscriptionPlan8
                },
            )
        }
    }

    // Each refresh takes a new sequence number and records it as the pending reconciliation. The
    // callback writes only if the screen is active, no newer request exists, and this is still the
    // pending refresh. For example, if the refresh takes 5 and the user then confirms,
    // checkGenerationBalance bumps the counter to 6 and the refresh answer is dropped. An
    // Unavailable result writes null, and the confirmation then shows the placeholder text.
    LaunchedEffect(uiState.shouldRefreshGenerationBalance) {
        if (!uiState.shouldRefreshGenerationBalance) {
            return@LaunchedEffect
        }
        balanceRequestSequence.intValue += 1
        val requestSequence = balanceRequestSequence.intValue
        reconciliationRequestSequence.value = requestSequence
        uiModel.mutableUiState.update { it.copy(shouldRefreshGenerationBalance = false) }
        SubscriptionManager.loadMeiyeBalance { result ->
            // Only the latest request of an active screen may write the balance.
            if (isScreenActive.value &&
                balanceRequestSequence.intValue == requestSequence &&
                reconciliationRequestSequence.value == requestSequence
            ) {
                meiyeBalance.value = when (result) {
                    is BalanceResult.Success -> result.balance
                    BalanceResult.Unavailable -> null
                }
                estimatedMeiyeBalance.value = null
                reconciliationRequestSequence.value = null
            }
        }
    }

    // The flag is cleared first, then onExitToHome is called.
    LaunchedEffect(uiState.shouldExitToHistory) {
        if (uiState.shouldExitToHistory) {
            uiModel.mutableUiState.update { it.copy(shouldExitToHistory = false) }
            onExitToHome()
        }
    }

    // These two empty handlers consume system back while the loading phase runs and while a save
    // or download holds isSavingResult.
    BackHandler(enabled = uiState.phase == CreationGenerationPhase.LOADING) {
    }
    BackHandler(enabled = isSavingResult.value) {
    }
    // While confirming, system back returns to the picker. The handler is disabled during a save
    // or a balance check.
    BackHandler(
        enabled = uiState.phase == CreationGenerationPhase.CONFIRMING && !isSavingResult.value && !isBalanceChecking.value,
        onBack = uiModel::returnToPicker,
    )
    // On the result, system back follows exitAction: back to the caller for a history result, home
    // for a fresh one.
    BackHandler(
        enabled = uiState.phase == CreationGenerationPhase.RESULT && !isSavingResult.value,
        onBack = exitAction,
    )

    // Setting the flag before launching means a second tap in the same frame is ignored. The
    // finally block resets it after refusal, an exception or cancellation of the composition-bound
    // scope. Exceptions thrown by onSaved, including those from openCandidatePage when a URL
    // cannot be built or opened, are swallowed by runCatching, so the save still counts.
    fun saveCandidate(candidate: GenerationCandidate, onSaved: (CreatedCreation) -> Unit) {
        if (isSavingResult.value) return
        isSavingResult.value = true
        coroutineScope.launch {
            try {
                // When authorization is refused, nothing is saved and the saving flag is reset.
                if (!authorizeResultAction()) return@launch
                // The view model keeps the created creation and marks the candidate saved before
                // onSaved runs, so the status reads saved even if the follow-up page fails to open.
                val created = uiModel.ensureCandidateCreation(candidate)
                runCatching { onSaved(created) }
            } finally {
                isSavingResult.value = false
            }
        }
    }

    // Children of the Box are stacked in order: the phase content, then the guide overlay, then
    // the image preview on top.
    CreationFlowBackground(modifier = modifier) {
        Box(modifier = Modifier.fillMaxSize()) {
            when (uiState.phase) {
                // Confirm runs a balance check for one unit of cost with the plan8 context, and
                // StartGenerationAction runs only when the balance covers it. A check already in
                // progress makes further taps return at once.
                CreationGenerationPhase.CONFIRMING -> GenerationConfirmationContent(
                    photo = uiState.selectedAsset,
                    generationCost = generationCost.value,
                    meiyeBalance = estimatedMeiyeBalance.value ?: meiyeBalance.value,
                    isCostLoading = isGenerationCostLoading.value,
                    isBalanceChecking = isBalanceChecking.value,
                    onBack = { backAction { uiModel.returnToPicker() } },
                    onConfirm = {
                        checkGenerationBalance(
                            coroutineScope = coroutineScope,
                            isBalanceChecking = isBalanceChecking,
                            estimatedMeiyeBalance = estimatedMeiyeBalance,
                            balanceRequestSequence = balanceRequestSequence,
                            configRepository = configRepository,
                            generationCost = generationCost,
                            isGenerationCostLoading = isGenerationCostLoading,
                            meiyeBalance = meiyeBalance,
                            viewModel = uiModel,
                            onInsufficientPoints = onInsufficientPoints,
                            isScreenActive = isScreenActive,
                            pendingRetryItemId = pendingRetryItemId,
                            phase = CreationGenerationPhase.CONFIRMING,
                            analyticsContext = SubscriptionPlans.subscriptionPlan8,
                            onSufficient = StartGenerationAction(resolvedSource, uiModel),
                        )
                    },
                    modifier = Modifier.fillMaxSize(),
                )

                // While a balance check runs, isGenerating shows the loading placeholder.
                // Regenerate records the candidate id first, so the placeholder can carry it, then
                // checks for exactly one cost unit (requiredCount 1) with the plan9 context before
                // running RegenerateAction. Save, go-beading and primary all go through
                // saveCandidate and differ only in what runs once the creation exists.
                CreationGenerationPhase.RESULT -> GenerationResultContent(
                    state = uiState,
                    onBack = { backAction(exitAction) },
                    onCandidateClick = { generated -> CandidateIdSelectionCallback(uiModel)(generated.itemId) },
                    isGenerating = isBalanceChecking.value,
                    isRegenerating = uiState.isRegenerating,
                    placeholderLabel = pendingRetryItemId.value,
                    onRegenerateClick = { candidateId ->
                        pendingRetryItemId.value = candidateId
                        checkGenerationBalance(
                            coroutineScope = coroutineScope,
                            isBalanceChecking = isBalanceChecking,
                            estimatedMeiyeBalance = estimatedMeiyeBalance,
                            balanceRequestSequence = balanceRequestSequence,
                            configRepository = configRepository,
                            generationCost = generationCost,
                            isGenerationCostLoading = isGenerationCostLoading,
                            meiyeBalance = meiyeBalance,
                            viewModel = uiModel,
                            onInsufficientPoints = onInsufficientPoints,
                            isScreenActive = isScreenActive,
                            pendingRetryItemId = pendingRetryItemId,
                            phase = CreationGenerationPhase.RESULT,
                            analyticsContext = SubscriptionPlans.subscriptionPlan9,
                            requiredCount = 1L,
                            onSufficient = RegenerateAction(resolvedSource, uiModel, candidateId, regenerateError),
                        )
                    },
                    actionsEnabled = !isSavingResult.value,
                    onTopBarAction = { generated ->
                        saveCandidate(generated) { created -> onOpenSavedCreation(created.creationId) }
                    },
                    onDownloadHdClick = { generated ->
                        if (!isSavingResult.value) {
                            // The HD download shares the save guard. The flag is set here and
                            // passed on, together with the scope, to
                            // CreationGenerationScreenDownloadCandidate. Until it is false again,
                            // save, download and back on the result all stay blocked.
                            isSavingResult.value = true
                            coroutineScope.launch {
                                // The download object is built and invoked at once inside the
                                // launched coroutine.
                                CreationGenerationScreenDownloadCandidate(
                                    authorizeResultAction, activity, generated, accountNickname, hdDownloadState,
                                    context, repository, coroutineScope, isSavingResult,
                                )()
                            }
                        }
                    },
                    onGoBeadingClick = { generated ->
                        saveCandidate(generated) { created ->
                            openCandidatePage(onOpenWeb, generated, created, preferPattern = true)
                        }
                    },
                    onPrimaryClick = { generated ->
                        saveCandidate(generated) { created ->
                            openCandidatePage(onOpenWeb, generated, created, preferPattern = false)
                        }
                    },
                    onPreviewClick = { urls, index ->
                        previewUrls.value = urls
                        previewIndex.value = index
                    },
                    modifier = Modifier.fillMaxSize(),
                )

                // The photo is picked here; the guide takes the taps while it shows.
                CreationGenerationPhase.SELECTING -> AlbumPickerScreen(
                    request = AlbumPickerRequest(AlbumSelectionMode.SINGLE),
                    onResult = { result ->
                        when (result) {
                            // Cancelling the picker leaves through the debounced exitAction. Only
                            // the first selected asset is used, and an empty selection leaves the
                            // phase at SELECTING.
                            AlbumPickerResult.Cancelled -> backAction(exitAction)
                            is AlbumPickerResult.Selected -> result.assets.firstOrNull()?.let(uiModel::selectAsset)
                        }
                    },
                    onPermissionAccessChanged = { isSelectionReady.value = it },
                    interactionEnabled = !guidePresentation.isPending,
                    modifier = Modifier.fillMaxSize(),
                )

                // While the generation starts and is polled: its progress card, staged by pollPolicy.
                else -> CreationProgressLoadingOverlay(
                    message = stringResource(R.string.creation_generation_loading),
                    iconRes = R.drawable.ic_ai_decompose_loading,
                    completed = false,
                    timing = pollPolicy,
                    viewLaterEnabled = false,
                    onViewLater = {},
                    onCompletionPresented = {},
                )
            }
            // Dismissing clears both visible and pending. pending also gates picker interaction,
            // so both must be reset to hand taps back to the picker.
            CreationGuideOverlay(
                visible = guidePresentation.isPending,
                title = stringResource(R.string.creation_generation_guide_title),
                description = stringResource(R.string.creation_generation_guide_description),
                onDismiss = { guidePresentation.visible.value = false; guidePresentation.pending.value = false },
            )

            // A black layer over everything, including the guide. Any tap on it closes the
            // preview.
            previewUrls.value?.let { urls ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black)
                        .clickable { previewUrls.value = null },
                    contentAlignment = Alignment.Center,
                ) {
                    AsyncImage(
                        model = urls.getOrNull(previewIndex.value),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
    }
}

/**
 * Returns at once while a check is running. Otherwise it takes a new sequence number, then loads
 * the cost (cached or fetched) and the balance. It drops the answer if the screen is inactive or a
 * newer request exists, and records the balance. It stops if either value is unknown, and stops
 * without acting if the phase has changed. It then calls onInsufficientPoints or onSufficient.
 * onBalanceResolved receives the total cost and the balance before the phase test.
 */
fun checkGenerationBalance(
    coroutineScope: CoroutineScope,
    isBalanceChecking: MutableState<Boolean>,
    estimatedMeiyeBalance: MutableState<Long?>,
    balanceRequestSequence: MutableIntState,
    configRepository: BusinessConfigRepository,
    generationCost: MutableState<Long?>,
    isGenerationCostLoading: MutableState<Boolean>,
    meiyeBalance: MutableState<Long?>,
    viewModel: CreationGenerationViewModel,
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    isScreenActive: MutableState<Boolean>,
    pendingRetryItemId: MutableState<String?>,
    phase: CreationGenerationPhase,
    analyticsContext: SubscriptionAnalyticsContext,
    requiredCount: Long? = null,
    onStart: () -> Unit = {},
    onBalanceResolved: (Long, Long) -> Unit = { _, _ -> },
    onSufficient: () -> Unit,
) {
    if (isBalanceChecking.value) {
        return
    }
    estimatedMeiyeBalance.value = null
    // Bumping the counter also makes any pending refresh answer from the
    // shouldRefreshGenerationBalance effect fail its sequence test.
    balanceRequestSequence.intValue += 1
    val requestSequence = balanceRequestSequence.intValue
    isBalanceChecking.value = true
    onStart()
    coroutineScope.launch {
        try {
            val cost = ensureGenerationCost(configRepository, generationCost, isGenerationCostLoading)
            // Bridges the callback API into a suspend call. The isActive test stops a resume after
            // cancellation. If the callback never fires, the coroutine waits until its scope is
            // cancelled.
            val balance = suspendCancellableCoroutine<Long?> { continuation ->
                SubscriptionManager.loadMeiyeBalance { result ->
                    val resolved = when (result) {
                        is BalanceResult.Success -> result.balance
                        BalanceResult.Unavailable -> null
                    }
                    if (continuation.isActive) {
                        continuation.resume(resolved)
                    }
                }
            }
            // A newer request or a paused screen makes this answer stale.
            if (!isScreenActive.value || balanceRequestSequence.intValue != requestSequence) {
                return@launch
            }
            // The balance is stored even when the cost is unknown, so the confirmation still shows
            // a fresh figure.
            meiyeBalance.value = balance
            // An unknown cost or an Unavailable balance ends the check with no callback and no
            // navigation. The retry label is then cleared by the screen's effect once checking
            // ends.
            if (cost == null || balance == null) {
                return@launch
            }
            // A missing requiredCount counts as one unit: a cost of 30 with no count gives 30, and
            // a count of 1 also gives 30.
            val totalCost = cost * (requiredCount ?: 1L)
            onBalanceResolved(totalCost, balance)
            // If the user left the expected phase during the check, for example by going back to
            // the picker, the balance stays recorded but neither callback runs.
            if (viewModel.uiState.value.phase != phase) {
                return@launch
            }
            // Equality counts as enough: with a total of 30, a balance of 25 is insufficient and
            // 30 is sufficient.
            if (balance < totalCost) {
                pendingRetryItemId.value = null
                onInsufficientPoints(analyticsContext)
            } else {
                onSufficient()
            }
        } finally {
            // Only the latest request clears the flag. A superseded request leaves it to the newer
            // check, or to the pause handler, which has already cleared it.
            if (balanceRequestSequence.intValue == requestSequence) {
                isBalanceChecking.value = false
            }
        }
    }
}

/**
 * The same 50 dp size and 8 dp clip as a candidate tile, so the strip layout does not shift. A
 * semi-transparent horizontal gradient is painted over a solid blue fill, with a white spinner
 * centred on top.
 */
@Composable
fun GenerationCandidateLoading() {
    Box(
        modifier = Modifier
            .size(50.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF0099FF))
            .background(
                Brush.horizontalGradient(
                    listOf(Color(0x8091CBFA), Color(0x80062383)),
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color.White,
            strokeWidth = 2.dp,
        )
    }
}

/**
 * The chosen photo fills the space between the top bar and a cost row, with the cost on the left
 * and the balance on the right, above the start button. Top-bar back is disabled during a balance
 * check. The button is disabled while either the balance or the cost is loading, and its disabled
 * colours keep the same blue container.
 */
@Composable
fun GenerationConfirmationContent(
    photo: AlbumAsset?,
    generationCost: Long?,
    meiyeBalance: Long?,
    isCostLoading: Boolean,
    isBalanceChecking: Boolean,
    onBack: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier,
) {
    CreationFlowBackground(modifier = modifier) {
        Column(modifier = Modifier.fillMaxSize()) {
            CreationFlowTopBar(
                title = stringResource(R.string.main_quick_generate),
                onBack = onBack,
                enabled = !isBalanceChecking,
                rightContent = {},
            )
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(15.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color.White),
                contentAlignment = Alignment.Center,
            ) {
                // A null photo gives a null model, which leaves the white card empty.
                AsyncImage(
                    model = photo?.uri,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 15.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Once loading has finished, a null cost shows the placeholder string instead of a
                // number.
                GenerationCostValue(
                    cost = generationCost,
                    isLoading = isCostLoading,
                    color = Color(0xFF0099FF),
                    fontSize = 14,
                    startPadding = 0.dp,
                )
                Spacer(modifier = Modifier.weight(1f))
                // The balance slot shows a spinner for the whole balance check, even when a
                // previous figure is known.
                GenerationCostValue(
                    cost = meiyeBalance,
                    isLoading = isBalanceChecking,
                    color = Color(0xFF8B8B8B),
                    fontSize = 12,
                    startPadding = 4.dp,
                )
            }
            Button(
                onClick = onConfirm,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(15.dp)
                    .navigationBarsPadding()
                    .height(50.dp),
                enabled = !isBalanceChecking && !isCostLoading,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF0099FF),
                    disabledContainerColor = Color(0xFF0099FF),
                    disabledContentColor = Color.White,
                ),
            ) {
                Text(text = stringResource(R.string.main_quick_generate))
            }
        }
    }
}

/**
 * Shows a spinner while loading. Otherwise it shows the number, or the placeholder string when the
 * value is null. startPadding applies in both cases, so the row keeps its spacing.
 */
@Composable
fun GenerationCostValue(
    cost: Long?,
    isLoading: Boolean,
    color: Color,
    fontSize: Int,
    startPadding: Dp,
) {
    if (isLoading) {
        CircularProgressIndicator(
            modifier = Modifier
                .padding(start = startPadding)
                .size(14.dp),
            color = color,
            strokeWidth = 2.dp,
        )
    } else {
        val costText = cost?.toString() ?: stringResource(R.string.creation_generation_cost_placeholder)
        Text(
            text = costText,
            modifier = Modifier.padding(start = startPadding),
            color = color,
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * Derives everything from state. A candidate counts as selected only if its id matches
 * selectedCandidateId and its status is 2. Without one, the image area is empty, the status pill
 * shows no summary, and every action is disabled.
 */
@Composable
fun GenerationResultContent(
    state: CreationGenerationUiState,
    onBack: () -> Unit,
    onCandidateClick: (GenerationCandidate) -> Unit,
    isGenerating: Boolean,
    isRegenerating: Boolean,
    placeholderLabel: String?,
    onRegenerateClick: (String?) -> Unit,
    actionsEnabled: Boolean,
    onTopBarAction: (GenerationCandidate) -> Unit,
    onDownloadHdClick: (GenerationCandidate) -> Unit,
    onGoBeadingClick: (GenerationCandidate) -> Unit,
    onPrimaryClick: (GenerationCandidate) -> Unit,
    onPreviewClick: (List<String>, Int) -> Unit,
    modifier: Modifier,
) {
    // A null result is treated as no candidates, so the strip shows only a placeholder or the "+"
    // tile.
    val candidates = state.result?.candidates ?: emptyList()
    // Status 2 marks a finished candidate.
    val selectedCandidate = candidates.firstOrNull { it.itemId == state.selectedCandidateId && it.status == 2 }
    // Pattern details are looked up by itemId. A missing entry hides the size and colour summary.
    val patternInfo = selectedCandidate?.let { state.candidatePatternData[it.itemId] }
    val isSaved = selectedCandidate?.itemId?.let { it in state.savedCandidateIds } == true
    // Preview URLs come from finished candidates with non-blank URLs. Given A (status 2, url a), B
    // (status 1) and C (status 2, url c), the list is [a, c]. Selecting C gives index 1, and a
    // selected URL that is not found gives -1, which falls back to 0.
    val imageUrls = candidates
        .filter { it.status == 2 && it.patternsUrl.isNotBlank() }
        .map { it.patternsUrl }
    val selectedIndex = selectedCandidate?.let { imageUrls.indexOf(it.patternsUrl) }?.takeIf { it >= 0 } ?: 0

    Column(modifier = modifier.fillMaxSize()) {
        // Back is ignored while actions are disabled, which matches the system BackHandler that is
        // off during a save.
        GenerationResultTopBar(
            onBack = { if (actionsEnabled) onBack() },
            onActionClick = { selectedCandidate?.let(onTopBarAction) },
            actionEnabled = actionsEnabled && selectedCandidate != null,
        )
        // colorCount is the number of entries in colorCounts, not a sum of counts.
        GenerationResultStatus(
            status = if (isSaved) GenerationResultStatus.SAVED else GenerationResultStatus.UNSAVED,
            patternWidth = patternInfo?.columns,
            patternHeight = patternInfo?.rows,
            colorCount = patternInfo?.colorCounts?.size,
            modifier = Modifier.padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 5.dp),
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 15.dp),
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(15.dp))
                    .background(Color.White),
                contentAlignment = Alignment.Center,
            ) {
                if (selectedCandidate != null) {
                    AsyncImage(
                        model = selectedCandidate.patternsUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(8.dp)
                            .clickable(enabled = imageUrls.isNotEmpty()) { onPreviewClick(imageUrls, selectedIndex) },
                        contentScale = ContentScale.Fit,
                    )
                }
            }
            Spacer(modifier = Modifier.height(9.dp))
            // Regenerating is offered only when no candidate is still pending (status 1).
            val canRegenerate = actionsEnabled && !isGenerating && !isRegenerating &&
                candidates.none { it.status == 1 }
            // The placeholder shows while a regeneration runs or a balance check is in progress.
            // selected receives canRegenerate and controls the "+" tile.
            CandidateStrip(
                candidates = candidates,
                selectedKey = state.selectedCandidateId,
                enabled = actionsEnabled,
                hasPlaceholder = isRegenerating || isGenerating,
                placeholderLabel = placeholderLabel,
                selected = canRegenerate,
                onCandidateClick = onCandidateClick,
                onRegenerateClick = onRegenerateClick,
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Spacer(modifier = Modifier.height(7.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp))
                .padding(start = 15.dp, top = 13.dp, end = 15.dp, bottom = 10.dp)
                .navigationBarsPadding(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // The three bottom actions need both a finished selected candidate and no save or
            // download in progress.
            val buttonsEnabled = actionsEnabled && selectedCandidate != null
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(57.dp),
            ) {
                OutlinedResultButton(
                    text = stringResource(R.string.creation_download_hd_pattern),
                    onClick = { selectedCandidate?.let(onDownloadHdClick) },
                    enabled = buttonsEnabled,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth(),
                )
                // The badge sits at the top end of the 57 dp box, over the download button. The
                // button is 50 dp and aligned to the bottom, leaving 7 dp above it, and the other
                // two buttons get 7 dp top padding so all bottoms line up.
                ProfileProBadge(
                    isMember = true,
                    width = 38.dp,
                    height = 20.dp,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 4.dp),
                )
            }
            OutlinedResultButton(
                text = stringResource(R.string.creation_go_beading),
                onClick = { selectedCandidate?.let(onGoBeadingClick) },
                enabled = buttonsEnabled,
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 7.dp),
            )
            Button(
                onClick = { selectedCandidate?.let(onPrimaryClick) },
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 7.dp)
                    .height(50.dp),
                enabled = buttonsEnabled,
                shape = RoundedCornerShape(15.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF0099FF),
                    disabledContainerColor = Color(0xFF0099FF),
                    disabledContentColor = Color.White,
                ),
            ) {
                Text(
                    text = stringResource(R.string.creation_save),
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * A composable that shares its name with the GenerationResultStatus enum it takes. The check
 * circle is grey for UNSAVED and blue otherwise. The pattern summary shows only when width, height
 * and colour count are all known.
 */
@Composable
internal fun GenerationResultStatus(
    status: GenerationResultStatus,
    patternWidth: Int?,
    patternHeight: Int?,
    colorCount: Int?,
    modifier: Modifier,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(20.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .background(
                        Color(if (status == GenerationResultStatus.UNSAVED) 0xFFBBBBBB else 0xFF0099FF),
                        RoundedCornerShape(7.dp),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_publish_selected_check),
                    contentDescription = null,
                    modifier = Modifier.size(8.dp),
                    tint = Color.Unspecified,
                )
            }
            // The when covers both enum values, so any added value must get its own string here.
            val statusText = stringResource(
                when (status) {
                    GenerationResultStatus.SAVED -> R.string.creation_generation_status_saved
                    GenerationResultStatus.UNSAVED -> R.string.creation_generation_status_unsaved
                },
            )
            Text(
                text = statusText,
                color = Color(0xFF2D2D2D),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
            )
        }
        // The format arguments are passed in this order: height (rows), then width (columns), then
        // colour count.
        if (patternWidth != null && patternHeight != null && colorCount != null) {
            Text(
                text = stringResource(
                    R.string.creation_generation_pattern_summary,
                    patternHeight,
                    patternWidth,
                    colorCount,
                ),
                modifier = Modifier
                    .background(Color(0xFFE1ECF6), RoundedCornerShape(20.dp))
                    .padding(horizontal = 8.dp),
                color = Color(0xFF8B8B8B),
                fontSize = 10.sp,
                lineHeight = 20.sp,
            )
        }
    }
}

@Composable
fun GenerationResultTopBar(
    onBack: () -> Unit,
    onActionClick: () -> Unit,
    actionEnabled: Boolean,
) {
    // The back arrow stays enabled; only the action button follows actionEnabled.
    CreationFlowTopBar(
        title = stringResource(R.string.main_quick_generate),
        onBack = onBack,
        enabled = true,
        rightContent = {
            IconButton(onClick = onActionClick, enabled = actionEnabled) {
                // Unspecified tint leaves the drawable's own colours untouched.
                Icon(
                    painter = painterResource(R.drawable.ic_publish_selected_check),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
            }
        },
    )
}

/**
 * A white button with blue text and a light border, fixed at 50 dp after the caller's modifier.
 * The disabled colours equal the enabled ones, so a disabled button looks the same and only
 * ignores taps.
 */
@Composable
fun OutlinedResultButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier,
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(50.dp),
        enabled = enabled,
        shape = RoundedCornerShape(15.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.White,
            contentColor = Color(0xFF0099FF),
            disabledContainerColor = Color.White,
            disabledContentColor = Color(0xFF0099FF),
        ),
        border = BorderStroke(1.dp, Color(0x4D48B5FD)),
        contentPadding = PaddingValues(horizontal = 4.dp),
    ) {
        Text(text = text)
    }
}

/**
 * Returns the cached cost if one exists, including zero. Otherwise it loads the config, converts
 * generationDeductPoints to Long, and caches it. A failure returns null without caching, so the
 * next call tries again. The loading flag is cleared in finally, even on an exception or
 * cancellation.
 */
suspend fun ensureGenerationCost(
    configRepository: BusinessConfigRepository,
    generationCost: MutableState<Long?>,
    isGenerationCostLoading: MutableState<Boolean>,
): Long? {
    generationCost.value?.let { return it }
    isGenerationCostLoading.value = true
    return try {
        when (val configResult = configRepository.load()) {
            is AppResult.Success -> configResult.value.generationDeductPoints.toLong()
                .also { cost -> generationCost.value = cost }

            is AppResult.Failure -> null
        }
    } finally {
        isGenerationCostLoading.value = false
    }
}

/**
 * preferPattern selects beadUrl, otherwise workUrl. A blank URL on the created creation falls back
 * to the candidate's URL. A null from withCreationId, or a false from onOpenWeb, throws
 * IllegalStateException. In saveCandidate that exception is swallowed by runCatching.
 */
fun openCandidatePage(
    onOpenWeb: (String) -> Boolean,
    candidate: GenerationCandidate,
    result: CreatedCreation,
    preferPattern: Boolean,
) {
    val target = if (preferPattern) {
        result.beadUrl.ifBlank { candidate.beadUrl }
    } else {
        result.workUrl.ifBlank { candidate.workUrl }
    }
    val resolvedUrl = withCreationId(
        url = target,
        value = result.creationId,
    ) ?: error("生成候选缺少合法 HTTPS 页面地址")
    check(onOpenWeb(resolvedUrl)) { "当前页面不可打开创作内容" }
}
