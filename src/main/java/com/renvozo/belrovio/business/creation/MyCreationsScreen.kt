/*
 * Shows a user's creations in a two-column staggered grid, with screens for the first load, a
 * failed first load and an empty list, plus an actions sheet and rename and delete dialogs.
 * MyCreationsScreen collects the view model's UI state and picks MyCreationsLoading,
 * MyCreationsMessage or MyCreationsGrid from it. The grid reports visible cards and asks for more
 * when its last item is laid out. A card's more button stores that card in actionItem, which opens
 * CreationActionsSheet. A sheet action runs only after the sheet's exit animations finish, clears
 * actionItem, and then publishes or sets renameItem or deleteItem to open the matching dialog.
 * Back presses close an open dialog before leaving the screen.
 */
package com.renvozo.belrovio.business.creation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import kotlinx.coroutines.flow.update
import com.renvozo.belrovio.foundation.style.AppPullToRefresh
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.billing.util.ClickUtils
import app.candidate.CreationSummary
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.analytics.PageId
import creation.asset.CreationAssetImage
import creation.asset.CreationAssetImageData
import com.renvozo.belrovio.business.creation.repository.CreationRepository
import java.time.Instant
import pelnomex.PageStartEffect

private val defaultIndex = 0
/**
 * Light grey background for the whole screen; internal, so any file in the module can use it.
 */
internal val accentColor = Color(0xFFF4F4F4)

/**
 * Shown while the first page loads into an empty list: a grid with the same columns and spacing as
 * MyCreationsGrid but no items.
 */
@Composable
fun MyCreationsLoading() {
    // The navigation bar inset is added to the 16dp bottom padding so the end of the grid stays
    // above the system bar.
    val bottomPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        contentPadding = PaddingValues(
            top = 10.dp,
            bottom = 16.dp + bottomPadding,
            start = 10.dp,
            end = 10.dp
        ),
        verticalItemSpacing = 7.dp,
        horizontalArrangement = Arrangement.spacedBy(7.dp)
    ) {
    }
}

/**
 * The whole centred column is clickable only when message is non-null. The failure state passes a
 * retry label, so a tap anywhere retries, while the empty state passes null and ignores taps.
 */
@Composable
fun MyCreationsMessage(title: String, message: String?, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .testTag("my_creations_empty_state")
            .clickable(enabled = message != null, onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.creation_empty_state),
            contentDescription = null,
            modifier = Modifier.size(width = 71.dp, height = 62.dp),
        )
        Spacer(Modifier.height(12.dp))
        Text(title, color = Color.Black, fontSize = 12.sp)
        // With a null message neither the spacer nor the purple text is composed, so only the
        // image and title show.
        if (message != null) {
            Spacer(Modifier.height(8.dp))
            Text(message, color = Color(0xFF6662FF), fontSize = 13.sp)
        }
    }
}

/**
 * Lays out the loaded cards and drives paging and visibility reporting from the grid's layout
 * info.
 */
@Composable
fun MyCreationsGrid(
    state: MyCreationsUiState,
    onItemClick: (CreationSummary) -> Unit,
    onItemMore: (CreationSummary) -> Unit,
    onItemVisible: (CreationSummary) -> Unit,
    onLoadMore: () -> Unit
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // One reference time shared by every card, so all cards compute their time text against the
    // same instant.
    val displayNow = rememberCreationDisplayNow()
    val navigationBottomPadding =
        WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    val gridState = rememberLazyStaggeredGridState()
    // This is -1 when nothing is laid out. layoutInfo is read during composition, so scrolling
    // that changes the visible items recomposes here and restarts the effects keyed on these
    // values.
    val lastVisibleIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
    val visibleIndexes = gridState.layoutInfo.visibleItemsInfo.map { it.index }

    // Runs each time the visible indexes or the list change, and again each time the lifecycle
    // re-enters STARTED, so returning to the screen reports the visible cards again. Indexes past
    // the list's end are skipped through getOrNull.
    LaunchedEffect(visibleIndexes, state.items, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            for (index in visibleIndexes) {
                val item = state.items.getOrNull(index) ?: continue
                onItemVisible(item)
            }
        }
    }
    // Requests more once the last laid-out index reaches the list's last index. With 20 items,
    // lastIndex is 19: a last visible index of 19 calls onLoadMore, while 17 returns. The check
    // never reads nextPage or isRefreshing; those keys only restart it, so a finished page or
    // refresh re-checks even when the index did not move.
    LaunchedEffect(lastVisibleIndex, state.items.size, state.nextPage, state.isRefreshing, lifecycle) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            if (lastVisibleIndex < state.items.lastIndex) return@repeatOnLifecycle
            onLoadMore()
        }
    }
    LazyVerticalStaggeredGrid(
        columns = StaggeredGridCells.Fixed(2),
        state = gridState,
        contentPadding = PaddingValues(
            top = 10.dp,
            bottom = 40.dp + navigationBottomPadding,
            start = 10.dp,
            end = 10.dp
        ),
        modifier = Modifier.fillMaxSize(),
        verticalItemSpacing = 7.dp,
        horizontalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        // No item key is given, so cards are identified by position in the list.
        items(state.items) { item ->
            MyCreationCard(
                item,
                displayNow,
                onClick = { onItemClick(item) },
                onMore = { onItemMore(item) }
            )
        }
    }
}

/**
 * One card: the image cropped to the creation's aspect ratio, the name, a time line and a more
 * button. The updatedAt parameter is the shared reference time and is passed to
 * creationDisplayTimeText together with item.updatedAt.
 */
@Composable
fun MyCreationCard(
    item: CreationSummary,
    updatedAt: Instant,
    onClick: () -> Unit,
    onMore: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The aspect ratio is width / height when both are positive; otherwise it is 435 / 455. A
        // 600 by 800 creation gives 0.75, and a height of 0 or null gives about 0.956. The height
        // is non-null inside the let because the takeIf has already checked it.
        CreationAssetImage(
            data = CreationAssetImageData(
                thumbnailUrl = item.thumbnailPatternsUrl,
                thumbnailUri = item.thumbnailPatternsUri,
                imageUrl = item.patternsUrl,
                imageUri = item.patternsUri,
                version = item.updatedAt,
            ),
            contentDescription = item.name,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(ratio = item.width?.takeIf { it > 0 && item.height != null && item.height > 0 }
                    ?.let { it.toFloat() / item.height!!.toFloat() } ?: 435f / 455f)
                .background(Color(0xFFC4C4C4)),
            contentScale = ContentScale.Crop,
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A blank or whitespace-only name shows the untitled string; the name wraps to at most
            // two lines.
            Text(
                text = item.name.ifBlank { stringResource(R.string.creation_untitled) },
                color = Color(0xFF1E1E1E),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) gives the time text all the width the 24dp more button leaves, so the
                // button stays at the row's end.
                Text(
                    text = creationDisplayTimeText(item.updatedAt, updatedAt),
                    modifier = Modifier
                        .weight(1f)
                        .testTag("my_creation_display_time"),
                    color = Color(0xFF8B8B8B),
                    fontSize = 10.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The 24dp box is the tap target around the smaller 18dp icon, and it runs onMore
                // instead of the card's onClick.
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = onMore),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_creation_more),
                        contentDescription = stringResource(R.string.creation_more_actions),
                        modifier = Modifier.Companion.size(18.dp)
                    )
                }
            }
        }
    }
}

// Longest prefix, cut on whole code points, whose measured length stays within 20.
fun truncateByWidth(text: String): String {
    // end always sits on a code point boundary and marks the longest prefix accepted so far. An
    // empty text skips the loop and returns an empty string.
    var end = 0
    while (end < text.length) {
        // charCount is 2 for a code point stored as a surrogate pair, so a pair is never split.
        val nextEnd = end + Character.charCount(text.codePointAt(end))
        val candidate = text.substring(0, nextEnd)
        // The first candidate counted above 20 stops the loop, and end keeps the previous prefix.
        if (ClickUtils.countGraphemes(candidate) > 20) break
        end = nextEnd
    }
    return text.substring(0, end)
}

/**
 * A bottom sheet over a dimmed scrim. Both animate in on first show, and every way of closing
 * plays both exits before any callback runs.
 */
@Composable
fun CreationActionsSheet(
    onDismiss: () -> Unit,
    onFirstAction: () -> Unit,
    onSecondAction: () -> Unit,
    onThirdAction: () -> Unit
) {
    // Starting at false with a target of true makes AnimatedVisibility play the enter animation on
    // the first composition.
    val scrimVisibility = remember { MutableTransitionState(false).apply { targetState = true } }
    val sheetVisibility = remember { MutableTransitionState(false).apply { targetState = true } }
    var dismissRequested by remember { mutableStateOf(false) }
    var completionDelivered by remember { mutableStateOf(false) }
    var pendingAction by remember { mutableStateOf<(() -> Unit)?>(null) }

    // Only the first dismissal counts. A back press during the exit of an earlier tap does not
    // replace the pending action.
    fun dismissSheet(action: (() -> Unit)?) {
        if (dismissRequested) return
        dismissRequested = true
        pendingAction = action
        scrimVisibility.targetState = false
        sheetVisibility.targetState = false
    }

    // Once both exit animations are done, run the chosen action, or onDismiss if there is none.
    LaunchedEffect(
        dismissRequested,
        scrimVisibility.currentState,
        scrimVisibility.isIdle,
        sheetVisibility.currentState,
        sheetVisibility.isIdle
    ) {
        // Both transitions must be idle at false, after a dismissal was requested. The
        // dismissRequested check matters because both states also start at false, before the enter
        // animation ends.
        if (!dismissRequested || !scrimVisibility.isIdle || scrimVisibility.currentState ||
            !sheetVisibility.isIdle || sheetVisibility.currentState || completionDelivered
        ) {
            return@LaunchedEffect
        }
        // Set before the call, so later key changes cannot deliver a second time.
        completionDelivered = true
        // invoke returns Unit, which is non-null, so onDismiss runs only when no action was
        // chosen.
        pendingAction?.invoke()
            ?: onDismiss()
    }

    // Back behaves like a tap outside: both exits play, then onDismiss runs.
    BackHandler { dismissSheet(null) }

    // Any tap that reaches this full-screen box closes the sheet with no action.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable { dismissSheet(null) },
        contentAlignment = Alignment.TopStart
    ) {
        // The scrim fades out in 140ms and the sheet slides out in 150ms, so the completion effect
        // waits for the slower exit.
        AnimatedVisibility(
            visibleState = scrimVisibility,
            enter = fadeIn(animationSpec = tween(160)),
            exit = fadeOut(animationSpec = tween(140))
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.40f))
            )
        }
        // The sheet enters from below and leaves downward, each time moving by its full height.
        AnimatedVisibility(
            visibleState = sheetVisibility,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(animationSpec = tween(180, easing = LinearOutSlowInEasing)) { fullHeight -> fullHeight },
            exit = slideOutVertically(animationSpec = tween(150, easing = FastOutLinearInEasing)) { fullHeight -> fullHeight }
        ) {
            // The sheet's title, close and labelled publish, rename and delete actions; its close
            // leaves through the same exit as a tap outside.
            val isOpen = remember { mutableStateOf(true) }
            // Content that sets isOpen to false is routed through dismissSheet(null), so onDismiss
            // runs after the exits.
            LaunchedEffect(isOpen.value) { if (!isOpen.value) dismissSheet(null) }
            // remember keeps one content object across recompositions. Each action lambda wraps
            // its callback in dismissSheet, so the callback runs only after the exit animations
            // finish.
            with(remember {
                CreationActionsSheetContent(scrimVisibility, sheetVisibility, mutableStateOf(false), isOpen,
                    { dismissSheet(onFirstAction) }, { dismissSheet(onSecondAction) }, { dismissSheet(onThirdAction) })
            }) { Content() }
        }
    }
}

/**
 * One sheet action: a 44dp circular icon above a centred label, with a width between 44 and 80dp.
 * Clicks are ignored when it is disabled.
 */
@Composable
fun CreationActionItem(
    iconRes: Int,
    label: String,
    onClick: () -> Unit,
    enabled: Boolean
) {
    Column(
        modifier = Modifier
            .widthIn(min = 44.dp, max = 80.dp)
            .clickable(enabled = enabled, onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(Color(0xFFF4F5F7), RoundedCornerShape(50)),
            contentAlignment = Alignment.Center
        ) {
            // Color.Unspecified leaves the icon in its own drawable colours.
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(23.dp),
                tint = Color.Unspecified
            )
        }
        Spacer(modifier = Modifier.height(5.dp))
        Text(
            text = label,
            color = Color.Black,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            lineHeight = 14.sp
        )
    }
}

/**
 * A rename dialog seeded with the creation's name that passes only the edited text to onConfirm.
 * It never closes itself; the caller decides through onDismiss and its own state.
 */
@Composable
fun CreationRenameDialog(
    item: CreationSummary,
    isRenaming: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit
) {
    // Keyed on the creation id, so opening the dialog for another creation resets the text. The
    // cursor starts at the end of the current name.
    val title = remember(item.creationId) {
        mutableStateOf(TextFieldValue(item.name, TextRange(item.name.length)))
    }
    // With usePlatformDefaultWidth set to false, the content sets its own width instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        ),
    ) {
        CreationRenameDialogContent(
            isLoading = isRenaming,
            nameState = title,
            onCancel = onDismiss,
            onConfirm = { onConfirm(it.text) },
        )
    }
}

/**
 * Back and taps outside both call onCancel, the same path as the dialog's cancel.
 */
@Composable
fun CreationDeleteDialog(
    onCancel: () -> Unit,
    onDelete: () -> Unit,
    isDeleting: Boolean
) {
    Dialog(onDismissRequest = onCancel) {
        CreationDeleteDialogContent(
            onCancel = onCancel,
            onDelete = onDelete,
            isDeleting = isDeleting,
        ).Content()
    }
}

/**
 * A disabled button halves its background alpha and ignores clicks; the text colour stays the
 * same.
 */
@Composable
fun CreationDialogButton(
    text: String,
    backgroundColor: Color,
    textColor: Color,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = true
) {
    Box(
        modifier = modifier
            .height(42.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor.copy(alpha = if (enabled) 1f else 0.5f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Screen entry point. viewModel() returns the instance already scoped to the current owner, so the
 * factory is used only when none exists yet.
 */
@Composable
fun MyCreationsScreen(
    repository: CreationRepository,
    query: String?,
    onBack: () -> Unit,
    onOpenGenerationHistory: () -> Unit,
    onPublishCreation: (CreationSummary) -> Unit,
    onOpenCreation: (CreationSummary, () -> Unit) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: MyCreationsViewModel = viewModel(factory = MyCreationsViewModelFactory(repository))
) {
    // The State object is kept because the effects below take it; state reads its value for the
    // UI.
    val stateHolder = viewModel.uiState.collectAsStateWithLifecycle()
    val state by stateHolder
    val lifecycleOwner = LocalLifecycleOwner.current
    // Each of these holders shows its overlay while it is non-null.
    var actionItem by remember { mutableStateOf<CreationSummary?>(null) }
    // The State object itself is kept so RenameCreationHandler can clear renameItem when it needs
    // to.
    val renameItemState = remember { mutableStateOf<CreationSummary?>(null) }
    var renameItem by renameItemState
    var deleteItem by remember { mutableStateOf<CreationSummary?>(null) }
    PageStartEffect(PageId.MY_CREATIONS)
    // A message and a failed refresh are each told once.
    MyCreationsScreenFirstEffect(stateHolder, viewModel)
    MyCreationsScreenFailureEffect(viewModel, stateHolder)
    // The account's cached list shows first, then page 1 reloads; a new account starts over.
    MyCreationsScreenAccountEffect(viewModel, query)
    // Coming back from an opened creation reloads page 1, so edits made there show.
    DisposableEffect(lifecycleOwner, viewModel) {
        val observer = CreationResumeObserver(viewModel)
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removed when the screen leaves or the owner or view model changes, so no observer
        // outlives this composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Disabled while the sheet is open, so the sheet's own handler gets back first. With a rename
    // dialog open, back closes it; with a delete dialog open, back closes that; otherwise it
    // leaves.
    BackHandler(enabled = actionItem == null) {
        when {
            renameItem != null -> renameItem = null
            deleteItem != null -> deleteItem = null
            else -> onBack()
        }
    }
    // The header, spacer and refresh area stack top to bottom on the accent background.
    Column(modifier.fillMaxSize().background(accentColor)) {
        Box(Modifier.fillMaxWidth()) {
            CreationSubpageHeader(stringResource(R.string.creation_my_creations), onBack)
            // The history button sits at the header's end, below the status bar inset.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 4.dp, bottom = 8.dp)
                    .size(36.dp)
                    .clickable(onClick = onOpenGenerationHistory),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_my_creations_history),
                    contentDescription = stringResource(R.string.creation_generation_history),
                    modifier = Modifier.size(20.dp),
                    tint = Color.Unspecified,
                )
            }
        }
        Spacer(Modifier.height(5.dp))
        // Refresh is blocked only while the first load runs on an empty list.
        AppPullToRefresh(
            isRefreshing = state.isRefreshing,
            onRefresh = { viewModel.pullToRefresh() },
            modifier = Modifier.fillMaxSize(),
            enabled = !state.initialLoading || state.items.isNotEmpty(),
        ) {
            // Order matters: loaded items always win. A failed or running first load shows its
            // placeholder only while the list is empty.
            when {
                state.initialLoading && state.items.isEmpty() -> MyCreationsLoading()
                state.initialError && state.items.isEmpty() -> MyCreationsMessage(
                    stringResource(R.string.creation_preview_load_failed),
                    stringResource(R.string.common_retry),
                ) { viewModel.refresh() }
                // A null message makes the empty state non-clickable, so its click lambda is never
                // called.
                state.items.isEmpty() -> MyCreationsMessage(stringResource(R.string.creation_my_creations_empty), null) {}
                else -> MyCreationsGrid(
                    state = state,
                    onItemClick = { item -> CreationCardClickHandler({ c, opened -> onOpenCreation(c as CreationSummary, opened as () -> Unit) }, viewModel)(item) },
                    onItemMore = { item -> actionItem = item },
                    onItemVisible = { item -> trackContentShow("my_creation_page_card_show", item.creationId) },
                    onLoadMore = { viewModel.loadNextPage() },
                )
            }
        }
    }
    // Every sheet action clears actionItem first, so the sheet leaves the composition before the
    // next overlay opens.
    actionItem?.let { item ->
        CreationActionsSheet(
            onDismiss = { actionItem = null },
            onFirstAction = {
                actionItem = null
                onPublishCreation(item)
            },
            onSecondAction = {
                actionItem = null
                renameItem = item
            },
            onThirdAction = {
                actionItem = null
                deleteItem = item
            }
        )
    }
    // While an operation runs, dismissal is ignored, so the dialog stays open during the rename.
    renameItem?.let { item ->
        CreationRenameDialog(
            item = item,
            isRenaming = state.operationInProgress,
            onDismiss = { if (!state.operationInProgress) renameItem = null },
            onConfirm = RenameCreationHandler(item, viewModel, renameItemState)
        )
    }
    // Cancel is ignored while an operation runs, which keeps the dialog open.
    deleteItem?.let { item ->
        CreationDeleteDialog(
            onCancel = { if (!state.operationInProgress) deleteItem = null },
            onDelete = {
                // The confirm is logged and the dialog closes even while another operation runs;
                // only then no delete starts.
                trackMyCreationDeleteConfirm(item.creationId, true)
                deleteItem = null
                if (!viewModel.uiState.value.operationInProgress) {
                    // The flow's value is read directly rather than the collected Compose state,
                    // which can trail it. Setting operationInProgress before the call blocks a
                    // second delete and clears any pending message.
                    viewModel.uiState.update { it.copy(operationInProgress = true, messageRes = null) }
                    viewModel.deleteCreation(item)
                }
            },
            isDeleting = state.operationInProgress
        )
    }
}
