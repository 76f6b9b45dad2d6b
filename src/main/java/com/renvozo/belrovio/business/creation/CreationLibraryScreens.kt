/*
 * Builds two creation library pages in Compose: purchased patterns in a two-column staggered grid,
 * and generation history in a pull-to-refresh list. Each page reads a CreationLibraryUiState from
 * its view model and hands it to CreationLibraryState, which picks a skeleton, an error message,
 * an empty message or the list. The history page keeps detail navigation in local state. A tapped
 * row's id sets pendingDetailId, an effect loads the full result, and the whole page is then
 * replaced by CreationGenerationScreen until its back action clears detail. Rows with status "1"
 * draw an estimated progress bar, timed from timestamps read by the parsing helpers at the end.
 */
package com.renvozo.belrovio.business.creation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.analytics.PageId
import com.renvozo.belrovio.business.creation.generation.CreationGenerationScreen
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import com.renvozo.belrovio.business.creation.task.CreationLoadingOverlay
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import creation.asset.CreationAssetImage
import creation.asset.CreationAssetImageData
import creation.asset.placeholderColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import app.candidate.GenerationResult
import com.renvozo.belrovio.foundation.result.AppResult
import com.renvozo.belrovio.foundation.service.subscription.SubscriptionAnalyticsContext
import app.candidate.PurchasedPatternSummary
import pelnomex.PageStartEffect
import java.time.DateTimeException
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/**
 * Background colour of the purchased-patterns column; it is internal rather than private, so other
 * files in the module can use it.
 */
internal val pageBackgroundColor: Color = Color(0xFFF4F4F4)

/**
 * The default view model comes from viewModel(), which returns the instance already held by the
 * current ViewModelStoreOwner if there is one. The repository passed in is therefore only used the
 * first time the factory runs.
 */
@Composable
internal fun PurchasedPatternsScreen(
    repository: CreationRepository,
    userId: String?,
    onBack: () -> Unit,
    onOpenPattern: (PurchasedPatternSummary) -> Unit,
    onOpenAuthor: (String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: PurchasedPatternsViewModel = viewModel(
        factory = CreationLibraryViewModelFactory { PurchasedPatternsViewModel(repository) },
    )
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The State object is kept as well as the delegated value, so that helpers given stateHolder
    // read the latest state when they run rather than the value captured at this composition.
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    // One shared "now" is passed to every card, so all relative time texts on the page are worked
    // out against the same instant.
    val now = rememberCreationDisplayNow()
    // Remembered, so one exposure session lasts across recompositions and across restarts of the
    // effect below.
    val pageExposure = remember { ExposureSession() }
    PageStartEffect(PageId.PURCHASED_PATTERNS)
    // Reloads when the user changes, and only on first composition otherwise: the account's cached
    // page shows first.
    LaunchedEffect(viewModel, userId) { if (userId != null) restorePurchasedState(viewModel, userId) }
    // A failed refresh is told once, as each change of the flag comes in.
    LaunchedEffect(state.refreshError) {
        handleRefreshError(viewModel, stateHolder)
    }
    // The handler is registered only while this screen is in composition.
    BackHandler(onBack = onBack)
    Box(modifier) {
        Column(Modifier.fillMaxSize().background(pageBackgroundColor)) {
            CreationSubpageHeader(stringResource(R.string.creation_purchased_patterns), onBack)
            // Keyed on the items list, so the observation restarts with fresh indices whenever a
            // page is added or the list is replaced. For example, three items give the index list
            // [0, 1, 2].
            LaunchedEffect(state.items, lifecycle, pageExposure) {
                observePatternCardExposures(lifecycle, state.items.indices.toList(), stateHolder, pageExposure)
            }
            // The grid skeleton is the emptyContent here, so it shows only while the first load
            // runs with nothing cached.
            CreationLibraryState(
                state = state,
                emptyTitle = stringResource(R.string.creation_purchased_patterns),
                onRetry = PurchasedRetryAction(viewModel),
                emptyContent = {
                    PurchasedPatternsLoading()
                },
                listContent = {
                    LazyVerticalStaggeredGrid(
                        columns = StaggeredGridCells.Fixed(2),
                        horizontalArrangement = Arrangement.spacedBy(7.dp),
                        verticalItemSpacing = 7.dp,
                        contentPadding = PaddingValues(10.dp, 10.dp, 10.dp, 40.dp),
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // Each patternId must be unique within items, because lazy layouts throw
                        // when the same key is used twice.
                        items(state.items, key = { it.patternId }) { pattern ->
                            PurchasedPatternCard(
                                pattern = pattern,
                                now = now,
                                onClick = { onOpenPattern(pattern) },
                                onAuthorClick = { onOpenAuthor(pattern.ownerId) }
                            )
                        }
                        // The footer spans both columns, so its status text is centred across the
                        // full width rather than sitting in one column.
                        item(span = StaggeredGridItemSpan.FullLine) {
                            // Tapping the footer after a failed page load requests the next page
                            // again; CreationLibraryFooterContent enables the tap only in that
                            // error case.
                            CreationLibraryFooterContent(state) { viewModel.loadNextPage() }
                        }
                    }
                },
            )
        }
    }
}

@Composable
internal fun PurchasedPatternsLoading() {
    // Gives the placeholder for the first load of the purchased grid.
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        verticalItemSpacing = 7.dp,
        contentPadding = PaddingValues(10.dp, 10.dp, 10.dp, 40.dp),
    ) {
        // Four tiles alternate between two aspect ratios so that the skeleton looks staggered.
        // Indices 0 and 2 use 0.74, which is taller than it is wide, and indices 1 and 3 use
        // 0.95612.
        repeat(4) { index ->
            item {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(if (index % 2 == 0) .74f else .95612f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(placeholderColor),
                )
            }
        }
    }
}

@Composable
internal fun GenerationHistoryScreen(
    repository: CreationRepository,
    userId: String?,
    accountNickname: () -> String?,
    guideStore: CreationGuideStore,
    authorizeResultAction: suspend () -> Boolean,
    onBack: () -> Unit,
    onExitToHome: () -> Unit,
    onInsufficientPoints: (SubscriptionAnalyticsContext) -> Unit,
    onOpenSavedCreation: (String) -> Unit,
    onOpenWeb: (String) -> Boolean,
    modifier: Modifier = Modifier,
    viewModel: GenerationHistoryViewModel = viewModel(
        factory = CreationLibraryViewModelFactory { GenerationHistoryViewModel(repository) },
    ),
) {
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val stateHolder = viewModel.stateFlow.collectAsStateWithLifecycle()
    val state by stateHolder
    // This holds the id whose detail is being fetched. While it is non-null, the loading overlay
    // covers the list.
    var pendingDetailId by remember { mutableStateOf<String?>(null) }
    // Once this is set, the whole page is replaced by the detail screen; the detail screen's back
    // action sets it to null again.
    var detail by remember { mutableStateOf<GenerationResult?>(null) }
    // The counter grows on each opened detail, so the taskId differs even for the same result.
    // Opening result "abc" twice gives "history-result-abc-1" and then "history-result-abc-2".
    var detailSession by remember { mutableIntStateOf(0) }
    val pageExposure = remember { ExposureSession() }

    PageStartEffect(PageId.CREATION_HISTORY, detail == null)
    // The account's cached history shows first, then page 1 reloads.
    LaunchedEffect(viewModel, userId) { viewModel.restoreCachedHistory(userId) }
    // The effect is keyed on detail, so it runs on every resume and also when the page comes back
    // from a detail. In both cases processing rows are refreshed only while the list is showing.
    // There is nothing to undo on pause.
    LifecycleResumeEffect(detail) {
        if (detail == null) viewModel.refreshProcessing()
        onPauseOrDispose { }
    }
    // A failed refresh, a failed retry and a retry short of points are each told once per raised
    // flag.
    viewModel.reportRefreshError(stateHolder)
    viewModel.reportActionError(stateHolder)
    viewModel.reportInsufficientPoints(onInsufficientPoints, stateHolder)
    // Loads the full result of the tapped row before its detail page opens.
    LaunchedEffect(pendingDetailId) {
        // The effect reruns when the id is cleared below, and then it exits at once.
        val generateId = pendingDetailId ?: return@LaunchedEffect
        // Any outcome that is not Success gives null. The detail stays closed, and the id is still
        // cleared so the overlay goes away.
        val result = (repository.loadGenerationDetail(generateId) as? AppResult.Success<GenerationResult>)?.value
        if (result != null) {
            detailSession += 1
            detail = result
        }
        // The id is cleared after both outcomes. This also lets a later tap on the same row set a
        // new key and start the load again.
        pendingDetailId = null
    }
    // Returning early here leaves the list, its BackHandler and the overlay out of composition.
    // The list's remembered scroll state is dropped with them, while the state remembered above
    // survives.
    detail?.let { result ->
        CreationGenerationScreen(
            repository = repository,
            guideStore = guideStore,
            accountNickname = accountNickname,
            authorizeResultAction = authorizeResultAction,
            onBack = { detail = null },
            onExitToHome = onExitToHome,
            onInsufficientPoints = onInsufficientPoints,
            onOpenSavedCreation = onOpenSavedCreation,
            onOpenWeb = onOpenWeb,
            candidate = result,
            source = CreationSource.GENERATION_HISTORY,
            taskId = "history-result-${result.generateId}-$detailSession",
            modifier = modifier,
        )
        return
    }
    // This handler is registered only in list mode; while a detail shows, back handling is left to
    // CreationGenerationScreen.
    BackHandler(onBack = onBack)
    Box(modifier.fillMaxSize().background(Color(0xFFFCFEFF))) {
        Column(Modifier.fillMaxSize()) {
            CreationSubpageHeader(stringResource(R.string.creation_generation_history), onBack)
            AppPullToRefresh(
                isRefreshing = state.isRefreshing,
                onRefresh = RefreshAction(viewModel),
                enabled = !state.initialLoading || state.items.isNotEmpty(),
                modifier = Modifier.fillMaxSize(),
            ) {
                CreationLibraryState(
                    state = state,
                    emptyTitle = stringResource(R.string.creation_generation_history),
                    onRetry = RetryAction(viewModel),
                    emptyContent = { GenerationHistoryLoading() },
                    listContent = {
                        val listState = rememberLazyListState()
                        LaunchedEffect(listState) {
                            // The item count includes the footer item. With 20 rows plus the
                            // footer, the total is 21, and the flag turns true once the last
                            // visible index reaches 16.
                            snapshotFlow {
                                val layoutInfo = listState.layoutInfo
                                val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                                lastVisible >= layoutInfo.totalItemsCount - 5
                            }.filter { it }.collect { viewModel.loadMore() }
                        }
                        LaunchedEffect(state.items, lifecycle, pageExposure) {
                            // Keyed on the items list like the grid page's effect, but this uses
                            // the history-specific exposure helper.
                            exposeHistoryCardsWhileStarted(lifecycle, state.items.indices.toList(), stateHolder, pageExposure)
                        }
                        LazyColumn(
                            state = listState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(13.dp, 9.dp, 13.dp, 38.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // Each generateId must be unique in items, because lazy layouts throw
                            // when the same key is used twice.
                            itemsIndexed(state.items, key = { _, item -> item.generateId }) { index, item ->
                                GenerationHistoryRow(
                                    result = item,
                                    corner = if (index == 0) 14.dp else 12.dp,
                                    isFirst = index == 0,
                                    isRetrying = state.retryingIds.contains(item.generateId),
                                    firstFailureTime = state.retryStartedAtMillis[item.generateId],
                                    onClick = { pendingDetailId = item.generateId },
                                )
                            }
                            item {
                                // This footer is the extra item counted in the near-end check
                                // above.
                                CreationLibraryFooterContent(state) { viewModel.loadMore() }
                            }
                        }
                    },
                )
            }
        }
        // The overlay is drawn after the Column inside the Box, so it sits on top of the list
        // while a detail loads.
        if (pendingDetailId != null) {
            CreationLoadingOverlay(stringResource(R.string.creation_generation_detail_loading))
        }
    }
}

@Composable
internal fun GenerationHistoryRow(
    result: GenerationResult,
    corner: Dp,
    isFirst: Boolean,
    isRetrying: Boolean,
    firstFailureTime: Long?,
    onClick: () -> Unit,
) {
    // A retrying row is drawn with status "1" whatever status the result itself holds.
    val status = if (isRetrying) "1" else result.status
    val generateId = result.generateId
    val createdAt = result.createdAt
    // The first-seen time is kept per generateId. It is the last fallback start time when there is
    // no retry time and createdAt cannot be parsed.
    val firstSeenAt = remember(generateId) { System.currentTimeMillis() }
    // The clock is reset whenever the row's id or status changes.
    var nowMillis by remember(generateId, status) { mutableLongStateOf(System.currentTimeMillis()) }
    // The status inside the loop is a fixed value, so for "1" the loop ticks once a second until
    // the key changes and the effect is cancelled. For any other status the loop does not run.
    LaunchedEffect(generateId, status) {
        while (status == "1") {
            delay(1_000)
            nowMillis = System.currentTimeMillis()
        }
    }
    // The start time is chosen in this order: retry start, then the parsed createdAt, then the
    // moment the row was first composed.
    val startedAt = firstFailureTime ?: parseTimestampMillis(createdAt) ?: firstSeenAt
    // The value is clamped at zero so that a start time in the future cannot give negative
    // progress.
    val elapsed = (nowMillis - startedAt).coerceAtLeast(0L)
    // Eases to 85% over the first 5 seconds, then creeps towards a 90% cap.
    val displayProgress = (
        when {
            // For example, 2,500 ms gives 42.5, which rounds to 43; 7,500 ms gives 2,500 / 5,000 ×
            // 5 + 85 = 87.5, which rounds to 88; and 10,000 ms or more gives 90.
            elapsed < 5_000L -> elapsed / 5_000f * 85f
            elapsed < 10_000L -> (elapsed - 5_000L) / 5_000f * 5f + 85f
            else -> 90f
        }
        ).roundToInt().coerceIn(0, 90)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(87.dp)
            .clip(RoundedCornerShape(corner))
            .background(Color(0xFFF2F3F5))
            .clickable(enabled = isFirst && status != "1", onClick = onClick)
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(75.dp).clip(RoundedCornerShape(10.dp)), contentAlignment = Alignment.TopStart) {
            CreationAssetImage(result.toImageData(), null, Modifier.fillMaxSize(), ContentScale.Crop)
            // Status "3" lays a translucent grey layer with a retry icon over the thumbnail.
            if (status == "3") {
                Box(
                    Modifier.fillMaxSize().background(Color(0xB39F9F9F)),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(painterResource(R.drawable.ic_generation_retry), null, Modifier.size(24.dp))
                }
            }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(
                    formatTimestamp(createdAt, stringResource(R.string.creation_generation_date_pattern)),
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The time text is shown beside the date only for processing rows.
                if (status == "1") {
                    Text(
                        formatTimestamp(createdAt, stringResource(R.string.creation_generation_time_pattern)),
                        color = Color(0xFFB6B6B6),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 20.sp,
                    )
                }
            }
            // Any status other than "1" and "3" falls into the last branch, including values this
            // code does not list, and is drawn with the view button.
            when (status) {
                "1" -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(3.dp))
                            .background(Color(0xFFE7E7E7)),
                    ) {
                        Box(
                            Modifier
                                .fillMaxWidth(displayProgress / 100f)
                                .height(4.dp)
                                .background(Color(0xFF0099FF), RoundedCornerShape(3.dp)),
                        )
                    }
                    Text(
                        stringResource(R.string.creation_generation_processing_progress, displayProgress),
                        color = Color(0xFFB6B6B6),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        lineHeight = 20.sp,
                    )
                }
                "3" -> GenerationHistoryActionRow(
                    stringResource(R.string.creation_generation_process_failed),
                    Color(0xFFFC5555),
                    stringResource(R.string.common_retry),
                    Color(0xFFDFE2E9),
                    Color.Black,
                )
                else -> GenerationHistoryActionRow(
                    stringResource(R.string.creation_source_ai),
                    Color(0xFFB6B6B6),
                    stringResource(R.string.creation_generation_view),
                    Color(0xFF0099FF),
                    Color.White,
                )
            }
        }
    }
}

@Composable
private fun GenerationHistoryActionRow(
    left: String,
    leftColor: Color,
    action: String,
    actionBackground: Color,
    actionColor: Color,
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Bottom) {
        Text(left, color = leftColor, fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp)
        Box(
            Modifier.height(26.dp).clip(RoundedCornerShape(8.dp)).background(actionBackground).padding(horizontal = 10.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(action, color = actionColor, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp)
        }
    }
}

@Composable
internal fun GenerationHistoryLoading() {
    Column(Modifier.fillMaxSize().padding(horizontal = 13.dp, vertical = 9.dp)) {
        // Six placeholder rows are drawn, with 8 dp gaps between them but none after the last row,
        // which has index 5.
        repeat(6) { index ->
            GenerationHistorySkeletonRow(if (index == 0) 15.dp else 12.dp)
            if (index != 5) {
                Spacer(Modifier.height(8.dp))
            }
        }
    }
}

@Composable
private fun GenerationHistorySkeletonRow(corner: Dp) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(87.dp)
            .clip(RoundedCornerShape(corner))
            .background(Color(0xFFF2F3F5))
            .padding(6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(75.dp).clip(RoundedCornerShape(10.dp)).background(placeholderColor))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Box(Modifier.fillMaxWidth(.62f).height(12.dp).background(placeholderColor, RoundedCornerShape(3.dp)))
            Box(Modifier.fillMaxWidth(.36f).height(9.dp).background(placeholderColor, RoundedCornerShape(3.dp)))
        }
    }
}

@Composable
internal fun PurchasedPatternCard(
    pattern: PurchasedPatternSummary,
    now: Instant,
    onClick: () -> Unit,
    onAuthorClick: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
    ) {
        // A missing, zero or negative dimension is dropped, so the ratio is computed only when
        // both values are positive. For example, 600 × 800 gives 0.75, and otherwise a fixed ratio
        // of about 0.956 is used.
        val patternWidth = pattern.width?.takeIf { it > 0 }
        val patternHeight = pattern.height?.takeIf { it > 0 }
        val coverAspect = if (patternWidth != null && patternHeight != null) {
            patternWidth.toFloat() / patternHeight
        } else {
            0.95604396f
        }
        CreationAssetImage(
            CreationAssetImageData(pattern.thumbnailPatternsUrl, pattern.thumbnailPatternsUri, pattern.patternsUrl, pattern.patternsUri, pattern.updatedAt),
            pattern.title,
            Modifier
                .fillMaxWidth()
                .aspectRatio(coverAspect)
                .background(Color(0xFFD9D9D9)),
            ContentScale.Crop,
        )
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // A blank title shows the untitled text, while the image's content description is
            // still the raw title.
            val displayTitle = pattern.title.ifBlank { stringResource(R.string.creation_untitled) }
            Text(
                displayTitle,
                color = Color(0xFF1E1E1E),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The author row accepts taps only when ownerId is not blank, so onAuthorClick never
            // receives an empty owner from this card.
            Row(
                Modifier.clickable(enabled = pattern.ownerId.isNotBlank(), onClick = onAuthorClick),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A blank avatar URL gets a grey circle of the same 18 dp size, so the name stays
                // aligned.
                if (pattern.avatarUrl.isNotBlank()) {
                    AsyncImage(
                        model = pattern.avatarUrl,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.size(18.dp).clip(CircleShape),
                    )
                } else {
                    Box(Modifier.size(18.dp).background(Color(0xFFD9D9D9), CircleShape))
                }
                val ownerName = pattern.nickname.ifBlank { stringResource(R.string.creation_pattern_owner_unknown) }
                Text(
                    ownerName,
                    color = Color(0xFF8E8E93),
                    fontSize = 11.sp,
                    lineHeight = 13.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The update time is preferred, and the publish time is used only when updatedAt is
            // null.
            val displayedAt = pattern.updatedAt ?: pattern.publishedAt
            Text(
                creationDisplayTimeText(displayedAt, now),
                color = Color(0xFF8E8E93),
                fontSize = 10.sp,
                lineHeight = 18.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag("purchased_pattern_display_time"),
            )
        }
    }
}

@Composable
private fun CreationLibraryFooterContent(state: CreationLibraryUiState<*>, onRetry: () -> Unit) {
    // The checks run in priority order: a load-more error beats loading, and loading beats the end
    // of the list. When none applies, no footer text is composed.
    val statusText = when {
        state.loadMoreError -> stringResource(R.string.creation_load_more_failed)
        state.loadingMore -> stringResource(R.string.creation_loading_more)
        state.nextPage == null -> stringResource(R.string.creation_no_more)
        else -> ""
    }
    if (statusText.isNotEmpty()) {
        Text(
            text = statusText,
            color = Color(0xFF8E8E93),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = state.loadMoreError, onClick = onRetry)
                .padding(vertical = 14.dp),
        )
    }
}

@Composable
internal fun <T> CreationLibraryState(
    state: CreationLibraryUiState<T>,
    emptyTitle: String,
    onRetry: () -> Unit,
    emptyContent: @Composable () -> Unit,
    listContent: @Composable () -> Unit,
) {
    // Whenever items is non-empty, the list is shown even during loading or after an error, so a
    // failed refresh keeps the cached rows on screen.
    when {
        state.initialLoading && state.items.isEmpty() -> emptyContent()
        // A failed first load with nothing cached shows a message that retries when tapped
        // anywhere on it.
        state.initialError && state.items.isEmpty() -> CreationLibraryMessage(
            title = stringResource(R.string.creation_preview_load_failed),
            actionText = stringResource(R.string.common_retry),
            onAction = onRetry,
        )

        // An empty result shows the page title with no action; onAction is never called because
        // the click is disabled.
        state.items.isEmpty() -> CreationLibraryMessage(
            title = emptyTitle,
            actionText = null,
            onAction = {},
        )

        else -> listContent()
    }
}

@Composable
internal fun CreationLibraryMessage(
    title: String,
    actionText: String?,
    onAction: () -> Unit,
) {
    // The whole centred column is the tap target, and it is enabled only when there is action
    // text.
    Column(
        Modifier
            .fillMaxSize()
            .testTag("creation_library_empty_state")
            .clickable(enabled = actionText != null, onClick = onAction),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Image(painter = painterResource(R.drawable.creation_empty_state), contentDescription = null, modifier = Modifier.size(71.dp, 62.dp))
        Spacer(Modifier.height(12.dp))
        Text(title, color = Color.Black, fontSize = 12.sp)
        actionText?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = Color(0xFF6662FF), fontSize = 13.sp)
        }
    }
}

/**
 * A null or blank value gives "--". An offset timestamp keeps the wall-clock time written in its
 * own offset and is not shifted into the device zone. Text in neither accepted form is returned
 * unchanged.
 */
private fun formatTimestamp(value: String?, pattern: String): String {
    if (value.isNullOrBlank()) return "--"
    val dateTime = try {
        OffsetDateTime.parse(value).toLocalDateTime()
    } catch (e: DateTimeException) {
        // The local formats are tried in list order, and the first one that parses wins.
        timestampFormatters.firstNotNullOfOrNull { formatter ->
            try {
                LocalDateTime.parse(value, formatter)
            } catch (parseError: DateTimeException) {
                null
            }
        } ?: return value
    }
    // The system zone is attached only so the resource pattern can be formatted; the date and time
    // values are not changed.
    return dateTime.atZone(ZoneId.systemDefault())
        .format(DateTimeFormatter.ofPattern(pattern))
}

// Tries an offset timestamp, then an ISO instant, then the local formats in the system zone.
private fun parseTimestampMillis(value: String?): Long? {
    if (value.isNullOrBlank()) return null
    return try {
        OffsetDateTime.parse(value).toInstant().toEpochMilli()
    } catch (e: DateTimeException) {
        try {
            Instant.parse(value).toEpochMilli()
        } catch (instantError: DateTimeException) {
            // Unlike formatTimestamp, strings without an offset are read as system-zone time here
            // so that they give an epoch value. Anything that does not parse gives null, and the
            // row then uses its first-seen time.
            timestampFormatters.firstNotNullOfOrNull { formatter ->
                try {
                    LocalDateTime.parse(value, formatter)
                } catch (parseError: DateTimeException) {
                    null
                }
            }?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
        }
    }
}

/**
 * Both parsers use these two local formats; the pattern with seconds is tried before the one
 * without.
 */
private val timestampFormatters = listOf(
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
)

/**
 * A history row shows its first candidate's pattern; a result with none yet shows the photo it was
 * generated from.
 */
private fun GenerationResult.toImageData(): CreationAssetImageData {
    val candidate = candidates.firstOrNull()
        ?: return CreationAssetImageData("", "", originalImageUrl, originalImageUri, updatedAt)
    // The candidate's own updatedAt is used here, not the result's.
    return CreationAssetImageData(
        candidate.thumbnailPatternsUrl,
        candidate.thumbnailPatternsUri,
        candidate.patternsUrl,
        candidate.patternsUri,
        candidate.updatedAt,
    )
}
