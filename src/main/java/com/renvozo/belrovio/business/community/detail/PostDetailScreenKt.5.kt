package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.CommunityPage
import com.renvozo.belrovio.business.share.CommunityShareCard
import com.renvozo.belrovio.business.share.CommunitySharePanel
import com.renvozo.belrovio.foundation.style.asString
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import com.renvozo.belrovio.foundation.ui.FullscreenImagePreview
import community.model.PostDetail
import community.model.PostSummary
import share.PostShareContent
import tracking.PointViewScreenEffect

private val PostDetailOutline = Color(0xFFC9C2B8)
private val PostDetailOnSurface = Color(0xFF1D1B1E)
private val PostDetailDisabled = Color(0xFFB4B1AF)
private val PostDetailAccent = Color(0xFF8BCDA7)

@Composable
fun PostDetailScreen(
    viewModelFactory: ViewModelProvider.Factory,
    postId: String,
    initialSummary: PostSummary?,
    isMeteorPost: Boolean,
    fixedTitle: String?,
    isInteractionEnabled: Boolean,
    onBack: () -> Unit,
    onAuthorClick: (String, String) -> Unit,
    onRestrictedInteraction: (String) -> Unit,
    onRestrictedFollow: (String) -> Unit,
    onOpenPattern: (String) -> Unit,
    onLoadPostShare: (String, (PostShareContent?) -> Unit) -> Unit,
    onTargetShare: (String, String?) -> Unit,
    onCopyPostShare: (PostShareContent, (Boolean) -> Unit) -> Unit,
    onGenerateShareCard: (PostShareContent, (CommunityShareCard?) -> Unit) -> Unit,
    onSaveShareCard: (CommunityShareCard, (Boolean) -> Unit) -> Unit,
    onRestrictedReport: (String, String) -> Unit,
    onInsufficientPoints: () -> Unit,
    modifier: Modifier,
) {
    val viewModel: PostDetailViewModel = viewModel(
        factory = viewModelFactory,
    )
    val uiState by viewModel.uiStateFlow.collectAsState()
    // Read during composition so the share callbacks below can resolve strings later, outside
    // composition, where stringResource cannot be called.
    val resources = LocalResources.current
    var isShareVisible by rememberSaveable { mutableStateOf(false) }
    var isDeleteDialogVisible by rememberSaveable { mutableStateOf(false) }
    var shareFeedbackMessage by rememberSaveable { mutableStateOf<String?>(null) }
    // Uses remember, not rememberSaveable, so the card is lost on recreation while isShareVisible
    // is restored. The panel condition below then fails until a new share starts.
    var shareCard by remember { mutableStateOf<CommunityShareCard?>(null) }
    var shareCaptureLoading by remember { mutableStateOf(false) }

    // Keyed on the pending id, so this runs again only when the id changes. A null id means
    // nothing is waiting to be opened.
    LaunchedEffect(uiState.pendingPatternId) {
        val patternId = uiState.pendingPatternId ?: return@LaunchedEffect
        onOpenPattern(patternId)
        // Called only after the navigation callback, so the view model hears the id was handled
        // after the screen has been asked to open it.
        viewModel.onPendingPatternOpened()
    }

    var previewVisible by remember { mutableStateOf(false) }
    var sharePayload by remember { mutableStateOf<PostShareContent?>(null) }
    var copyPinnedMessageRes by remember { mutableStateOf(0) }
    var copyPinnedAction by remember { mutableStateOf(0) }
    var downloadPinnedMessageRes by remember { mutableStateOf(0) }
    var messageLoggedIn by remember { mutableStateOf<AppMessage?>(null) }
    var loggedInMessageIsError by remember { mutableStateOf(false) }
    // Keyed on postId, so opening another post clears the preview. It is saved across recreation
    // so an open preview comes back.
    var previewImageIndex by rememberSaveable(postId) { mutableStateOf<Int?>(null) }
    val listState = rememberLazyListState()
    // A fresh set per post id. It is not saved, so exposure keys are collected again after
    // recreation.
    val trackedShares = remember(postId) { mutableSetOf<String>() }
    val messageText = uiState.message?.asString()
    val shareTitle = uiState.shareTitle?.asString()

    PointViewScreenEffect(
        pageId = CommunityPage.POST_DETAIL.pageId,
    )

    // Runs on first composition and again whenever isMeteorPost changes.
    LaunchedEffect(isMeteorPost) {
        viewModel.start(
            isMeteorPost = isMeteorPost,
            isLoggedIn = isMeteorPost,
        )
    }

    // The flag is consumed before leaving, so a recomposition that still sees it true cannot call
    // onBack a second time.
    LaunchedEffect(uiState.shouldExitAfterInitialLoadFailure) {
        if (uiState.shouldExitAfterInitialLoadFailure) {
            viewModel.consumeExitAfterInitialLoadFailure()
            onBack()
        }
    }

    // Keyed on the resolved text rather than the message object. The same text twice in a row does
    // not re-run this unless it passes through null in between.
    LaunchedEffect(messageText) {
        if (messageText != null) {
            viewModel.onMessageShown(messageText)
        }
    }

    // The view model flag is consumed before the callback, so it is handled once per change to
    // true.
    LaunchedEffect(uiState.isUnlocking) {
        if (uiState.isUnlocking) {
            viewModel.consumeInsufficientPoints()
            onInsufficientPoints()
        }
    }

    // The dialog is hidden first, so it is not left open if the screen stays composed after
    // onBack.
    LaunchedEffect(uiState.shouldNavigateBackAfterDelete) {
        if (uiState.shouldNavigateBackAfterDelete) {
            isDeleteDialogVisible = false
            viewModel.consumeNavigateBackAfterDelete()
            onBack()
        }
    }

    LaunchedEffect(shareTitle) {
        if (shareTitle != null) {
            viewModel.onShareTitleShown(shareTitle)
        }
    }

    // Drops any pending share state once interaction is no longer allowed.
    LaunchedEffect(isInteractionEnabled) {
        // shareFeedbackMessage is not touched here, so a feedback dialog already showing stays up.
        if (!isInteractionEnabled) {
            copyPinnedMessageRes = 0
            isShareVisible = false
            shareCard = null
            shareCaptureLoading = false
            previewVisible = false
            sharePayload = null
            messageLoggedIn = null
        }
    }

    val detail = uiState.post

    // Keyed on likeCount as well as id, so a like or unlike that changes the count calls this
    // again.
    LaunchedEffect(detail?.id, detail?.likeCount) {
        if (detail != null) {
            viewModel.onShareCardPresented()
        }
    }

    // Until a post is loaded only the placeholder shows, and none of the interaction callbacks
    // exist.
    if (detail == null) {
        PostDetailPreviewContent(
            uiState = uiState,
            onBack = onBack,
            modifier = modifier,
        )
    } else {
        // The lambdas below capture this composition's detail. They are rebuilt whenever
        // uiState.post changes.
        PostDetailContent(
            uiState = uiState,
            isInteractionEnabled = isInteractionEnabled,
            isOwner = fixedTitle == detail.author.id,
            fixedTitle = fixedTitle,
            listState = listState,
            onBack = onBack,
            onImageClick = { index ->
                previewImageIndex = index
            },
            onAuthorClick = { authorId ->
                onAuthorClick(authorId, detail.id)
            },
            onLike = {
                viewModel.toggleLike(detail.id, onRestrictedInteraction)
            },
            onFavorite = {
                viewModel.toggleFavorite(detail.id, onRestrictedInteraction)
            },
            onFollow = {
                if (isInteractionEnabled) {
                    viewModel.follow(detail.author.id, CommunityPage.POST_DETAIL.pageId)
                } else {
                    onRestrictedFollow(detail.author.id)
                }
            },
            onOpenPattern = {
                if (fixedTitle == detail.author.id || uiState.isPatternUnlocked) {
                    onOpenPattern(detail.id)
                } else {
                    viewModel.unlockPattern(detail.id, onRestrictedInteraction)
                }
            },
            onRetry = {
                viewModel.retry()
            },
            onFollowUser = { userId ->
                viewModel.followCommentUser(userId, detail.id, onRestrictedFollow)
            },
            onUserClick = { userId ->
                onAuthorClick(userId, detail.id)
            },
            onItemExposed = { itemKey ->
                trackedShares.add("${detail.id}_$itemKey")
            },
            onShare = {
                copyPinnedMessageRes = 0
                copyPinnedAction = 0
                downloadPinnedMessageRes = 0
                messageLoggedIn = null
                loggedInMessageIsError = false
                shareCard = null
                sharePayload = null
                shareCaptureLoading = true
                onLoadPostShare(detail.id) { payload ->
                    if (payload == null) {
                        // A null payload ends loading without a panel and is routed to the
                        // restricted-interaction handler.
                        shareCaptureLoading = false
                        onRestrictedInteraction(detail.id)
                    } else {
                        sharePayload = payload
                        // The card is built only after the payload arrives. The loading overlay
                        // stays up across both callbacks and is cleared in each outcome.
                        onGenerateShareCard(payload) { card ->
                            shareCaptureLoading = false
                            if (card == null) {
                                // The text is resolved through the captured resources because this
                                // callback runs outside composition.
                                shareFeedbackMessage = resources.getString(R.string.community_share_failed)
                            } else {
                                shareCard = card
                                isShareVisible = true
                            }
                        }
                    }
                }
            },
            onReport = {
                onRestrictedReport(detail.id, detail.author.id)
            },
            modifier = modifier,
        )
    }

    // The panel needs all five conditions. Clearing any one of them, such as shareCard or
    // sharePayload, closes it.
    if (isShareVisible && isInteractionEnabled && uiState.post != null && shareCard != null && sharePayload != null) {
        // uiState and shareCard are delegated properties, so the null check above cannot
        // smart-cast them. The elvis throws cannot be reached while that check holds.
        val post = uiState.post ?: throw IllegalArgumentException("缺少必需输入")
        CommunitySharePanel(
            shareCard = shareCard ?: throw IllegalArgumentException("缺少必需输入"),
            isBusy = previewVisible,
            onCopy = {
                val payload = sharePayload
                if (payload != null) {
                    // previewVisible marks the panel busy while the copy is in flight.
                    previewVisible = true
                    onCopyPostShare(payload) { copied ->
                        previewVisible = false
                        // On failure the panel stays open with its payload and card, so the user
                        // can try again. No message is shown.
                        if (copied) {
                            copyPinnedMessageRes = 0
                            copyPinnedAction = 0
                            downloadPinnedMessageRes = 0
                            messageLoggedIn = null
                            isShareVisible = false
                            shareCard = null
                            sharePayload = null
                            shareCaptureLoading = false
                            shareFeedbackMessage = resources.getString(R.string.community_share_link_copied)
                        }
                    }
                }
            },
            onSave = {
                val card = shareCard
                if (card != null) {
                    // Same busy handling as copy, for the duration of the save.
                    previewVisible = true
                    onSaveShareCard(card) { saved ->
                        previewVisible = false
                        // Only a successful save closes the panel and shows feedback. A failed
                        // save leaves everything in place.
                        if (saved) {
                            copyPinnedMessageRes = 0
                            copyPinnedAction = 0
                            downloadPinnedMessageRes = 0
                            messageLoggedIn = null
                            isShareVisible = false
                            shareCard = null
                            sharePayload = null
                            shareCaptureLoading = false
                            shareFeedbackMessage = resources.getString(R.string.community_share_card_saved)
                        }
                    }
                }
            },
            onDismiss = {
                loggedInMessageIsError = false
                copyPinnedMessageRes = 0
                copyPinnedAction = 0
                downloadPinnedMessageRes = 0
                messageLoggedIn = null
                isShareVisible = false
                shareCard = null
                shareCaptureLoading = false
                previewVisible = false
                sharePayload = null
            },
            isOwner = fixedTitle == post.author.id,
            onDelete = {
                copyPinnedMessageRes = 0
                copyPinnedAction = 0
                downloadPinnedMessageRes = 0
                messageLoggedIn = null
                isShareVisible = false
                shareCard = null
                shareCaptureLoading = false
                previewVisible = false
                sharePayload = null
                isDeleteDialogVisible = true
            },
        )
    }

    // The dialog stays shown while a delete is in progress. Success closes it through the
    // shouldNavigateBackAfterDelete effect above.
    if (isDeleteDialogVisible) {
        PostDeleteConfirmDialog(
            isDeleting = uiState.isDeletingPost,
            onConfirm = {
                viewModel.deletePost()
            },
            onDismiss = {
                if (!uiState.isDeletingPost) {
                    isDeleteDialogVisible = false
                }
            },
        )
    }

    // Covers the screen from the share tap until the payload or card step finishes, whether it
    // succeeds or fails.
    BlockingLoadingOverlay(visible = shareCaptureLoading)

    // Shown whenever a message is set. Every dismiss path clears it.
    shareFeedbackMessage?.let { message ->
        communityPostShareFeedback(
            message = message,
            onDismiss = {
                shareFeedbackMessage = null
            },
        )
    }

    // After recreation the saved index can return before the post reloads, so the preview waits
    // until detail is non-null.
    if (previewImageIndex != null && detail != null) {
        // The index is a delegated property and cannot be smart-cast, so it falls back to 0 even
        // though the check above makes it non-null.
        FullscreenImagePreview(
            images = detail.coverImages.map { it.url },
            initialIndex = previewImageIndex ?: 0,
            pageDescription = detail.description,
            onDismiss = {
                previewImageIndex = null
            },
        )
    }
}

@Composable
private fun PostDetailPreviewContent(
    uiState: PostDetailUiState,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    CommunityTopBarScaffold(
        title = stringResource(R.string.community_post_detail_title),
        onBack = onBack,
        modifier = modifier,
    ) { innerPadding ->
        PostDetailPlaceholder(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            uiState = uiState,
        )
    }
}

@Composable
private fun PostDetailContent(
    uiState: PostDetailUiState,
    isInteractionEnabled: Boolean,
    isOwner: Boolean,
    fixedTitle: String?,
    listState: LazyListState,
    onBack: () -> Unit,
    onImageClick: (Int) -> Unit,
    onAuthorClick: (String) -> Unit,
    onLike: () -> Unit,
    onFavorite: () -> Unit,
    onFollow: () -> Unit,
    onOpenPattern: () -> Unit,
    onRetry: () -> Unit,
    onFollowUser: (String) -> Unit,
    onUserClick: (String) -> Unit,
    onItemExposed: (String) -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
    modifier: Modifier,
) {
    // Only reached from PostDetailScreen when uiState.post is non-null.
    val detail = uiState.post ?: throw IllegalArgumentException("缺少必需输入")

    CommunityTopBarScaffold(
        title = fixedTitle ?: stringResource(R.string.community_post_detail_title),
        onBack = onBack,
        modifier = modifier,
    ) { innerPadding ->
        CommunityContentList(
            contentPadding = innerPadding,
            listState = listState,
            detail = detail,
            isInteractionEnabled = isInteractionEnabled,
            isOwner = isOwner,
            uiState = uiState,
            onImageClick = onImageClick,
            onOpenPattern = onOpenPattern,
            onAuthorClick = onAuthorClick,
            onShare = onShare,
            onFollow = onFollow,
            onReport = onReport,
            onLike = onLike,
            onFavorite = onFavorite,
            onRetry = onRetry,
            onFollowUser = onFollowUser,
            onUserClick = onUserClick,
            onItemExposed = onItemExposed,
        )
    }
}

@Composable
private fun CommunityContentList(
    contentPadding: PaddingValues,
    listState: LazyListState,
    detail: PostDetail,
    isInteractionEnabled: Boolean,
    isOwner: Boolean,
    uiState: PostDetailUiState,
    onImageClick: (Int) -> Unit,
    onOpenPattern: () -> Unit,
    onAuthorClick: (String) -> Unit,
    onShare: () -> Unit,
    onFollow: () -> Unit,
    onReport: () -> Unit,
    onLike: () -> Unit,
    onFavorite: () -> Unit,
    onRetry: () -> Unit,
    onFollowUser: (String) -> Unit,
    onUserClick: (String) -> Unit,
    onItemExposed: (String) -> Unit,
) {
    // Scroll tracking is tied to this post id.
    PointScrollTrackEffect(
        entryId = detail.id,
        listState = listState,
    )

    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize(),
        contentPadding = contentPadding,
    ) {
        item {
            PostImagePager(
                detail = detail,
                onImageClick = onImageClick,
            )
        }
        item {
            PostReferences(
                detail = detail,
                onClick = onOpenPattern,
            )
        }
        item {
            PostAuthorCard(
                detail = detail,
                onClick = { onAuthorClick(detail.author.id) },
            )
        }
        item {
            PostDetails(
                detail = detail,
                isOwner = isOwner,
                onFollow = onFollow,
                onReport = onReport,
            )
        }
        item {
            PostActions(
                detail = detail,
                onLike = onLike,
                onFavorite = onFavorite,
                onShare = onShare,
            )
        }
        // The comment section is left out entirely while interaction is disabled.
        if (isInteractionEnabled) {
            item {
                CommentSection(
                    uiState = uiState,
                    onRetry = onRetry,
                    onFollowUser = onFollowUser,
                    onUserClick = onUserClick,
                    onItemExposed = onItemExposed,
                )
            }
        }
    }
}

@Composable
private fun communityPostShareFeedback(
    message: String,
    onDismiss: () -> Unit,
) {
    // Confirm, cancel and outside taps all run the same onDismiss, which clears the message.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(text = stringResource(R.string.community_share_dialog_title))
        },
        text = {
            Text(text = message)
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.community_share_dialog_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(text = stringResource(R.string.community_share_dialog_dismiss))
            }
        },
    )
}

@Composable
private fun PostImagePager(
    detail: PostDetail,
    onImageClick: (Int) -> Unit,
) {
    // The page count is read through a lambda, so the pager follows the current image list. An
    // empty list gives zero pages.
    val pagerState = rememberPagerState(
        pageCount = { detail.coverImages.size },
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(PostDetailOnSurface),
    ) {
        // Keeps one page on each side composed, so neighbouring images start loading before a
        // swipe.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.matchParentSize(),
            beyondViewportPageCount = 1,
        ) { page ->
            AsyncImage(
                model = detail.coverImages[page].url,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onImageClick(page) },
                contentScale = ContentScale.Fit,
            )
        }
        // Page dots appear only with two or more images. The current page is drawn larger (8dp)
        // and white.
        if (detail.coverImages.size > 1) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                repeat(detail.coverImages.size) { index ->
                    Box(
                        modifier = Modifier
                            .size(if (pagerState.currentPage == index) 8.dp else 6.dp)
                            .background(
                                color = if (pagerState.currentPage == index) Color.White else PostDetailDisabled,
                                shape = CircleShape,
                            ),
                    )
                }
            }
        }
    }
}

@Composable
private fun PostReferences(
    detail: PostDetail,
    onClick: () -> Unit,
) {
    val segments = detail.referenceSegments
    // With no segments, nothing is emitted, not even the section title.
    if (segments.isEmpty()) return

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = stringResource(R.string.community_post_reference_title),
            style = MaterialTheme.typography.titleSmall.copy(
                fontWeight = FontWeight.SemiBold,
            ),
            color = PostDetailOnSurface,
        )
        segments.forEach { segment ->
            PatternSourceSummaryCard(
                segment = segment,
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun PatternSourceSummaryCard(
    segment: PostReferenceSegment,
    onClick: () -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    val source = segment.sourcePattern
    // Clickable only when the source has a non-blank pattern id, so a null source disables it.
    // Every card calls the same onClick and passes no segment.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = !source?.patternId.isNullOrBlank(),
                onClick = onClick,
            )
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = segment.text,
            color = colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        PatternSourcePreviewStrip(
            segment = segment,
            compact = true,
            imageShape = RoundedCornerShape(10.dp),
        )
    }
}

@Composable
private fun PatternSourcePreviewStrip(
    segment: PostReferenceSegment,
    imageShape: Shape,
    compact: Boolean = true,
) {
    // Null previews are dropped. If none remain, the strip is not drawn at all.
    val images = segment.previewImages.filterNotNull()
    if (images.isEmpty()) return

    LazyRow(
        horizontalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 8.dp),
    ) {
        items(images) { image ->
            AsyncImage(
                model = image,
                contentDescription = null,
                modifier = Modifier
                    .size(if (compact) 48.dp else 80.dp)
                    .clip(imageShape)
                    .background(
                        color = Color.White,
                        shape = imageShape,
                    ),
                contentScale = ContentScale.Inside,
            )
        }
    }
}

@Composable
private fun PostAuthorCard(
    detail: PostDetail,
    onClick: () -> Unit,
) {
    val cardShape = RoundedCornerShape(24.dp)
    // The outer padding comes before clip and clickable, so the ripple and touch area follow the
    // 24dp rounded card inside that padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp,
            )
            .clip(cardShape)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        AsyncImage(
            model = detail.author.avatar,
            contentDescription = null,
            modifier = Modifier
                .size(37.dp)
                .clip(CircleShape)
                .border(0.6.dp, PostDetailOutline, CircleShape),
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = detail.author.nickname,
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontWeight = FontWeight.SemiBold,
                ),
                color = PostDetailOnSurface,
                maxLines = 1,
            )
            Text(
                text = detail.publishTime,
                style = MaterialTheme.typography.labelSmall,
                color = PostDetailDisabled,
            )
        }
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = stringResource(R.string.community_post_user_detail),
            tint = PostDetailDisabled,
        )
    }
}

@Composable
private fun PostDetails(
    detail: PostDetail,
    isOwner: Boolean,
    onFollow: () -> Unit,
    onReport: () -> Unit,
) {
    // The whole block, title and description included, is clickable and calls onReport.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(onClick = onReport)
            .padding(
                horizontal = 12.dp,
                vertical = 14.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = detail.title,
            style = MaterialTheme.typography.titleMedium.copy(
                fontWeight = FontWeight.SemiBold,
            ),
            color = PostDetailOnSurface,
        )
        // The follow button is hidden when isOwner is true.
        if (!isOwner) {
            val buttonShape = RoundedCornerShape(40.dp)
            // The clip comes before clickable so the ripple stays inside the 40dp pill.
            Row(
                modifier = Modifier
                    .clip(buttonShape)
                    .clickable(onClick = onFollow)
                    .background(
                        color = if (detail.isFollowing) Color(0xFFFAFAFA) else PostDetailAccent,
                        shape = buttonShape,
                    )
                    .then(
                        if (detail.isFollowing) {
                            Modifier.border(
                                width = 0.5.dp,
                                color = PostDetailOutline.copy(alpha = 0.6f),
                                shape = buttonShape,
                            )
                        } else {
                            Modifier
                        },
                    )
                    .padding(
                        horizontal = 16.dp,
                        vertical = 8.dp,
                    ),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (!detail.isFollowing) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
                Text(
                    text = stringResource(
                        id = if (detail.isFollowing) {
                            R.string.community_post_action_following
                        } else {
                            R.string.community_post_action_follow
                        },
                    ),
                    style = MaterialTheme.typography.labelSmall.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color = if (detail.isFollowing) PostDetailOnSurface else Color.White,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            detail.tags.forEach { tag ->
                Text(
                    text = stringResource(R.string.community_post_tag_template, tag),
                    style = MaterialTheme.typography.labelSmall,
                    color = PostDetailAccent,
                )
            }
        }
        Text(
            text = detail.description,
            style = MaterialTheme.typography.bodyMedium,
            color = PostDetailOnSurface,
        )
    }
}

@Composable
private fun PostActions(
    detail: PostDetail,
    onLike: () -> Unit,
    onFavorite: () -> Unit,
    onShare: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(
                horizontal = 12.dp,
                vertical = 12.dp,
            ),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.community_post_like_count_template, detail.likeCount),
            style = MaterialTheme.typography.labelSmall,
            color = PostDetailDisabled,
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(32.dp),
        ) {
            Text(
                text = stringResource(
                    if (detail.isLiked) R.string.community_post_action_liked else R.string.community_post_action_like,
                ),
                style = MaterialTheme.typography.labelMedium,
                color = PostDetailOnSurface,
                modifier = Modifier
                    .clickable(onClick = onLike)
                    .padding(vertical = 4.dp),
            )
            Text(
                text = stringResource(
                    if (detail.isFavorited) {
                        R.string.community_post_action_favorited
                    } else {
                        R.string.community_post_action_favorite
                    },
                ),
                style = MaterialTheme.typography.labelMedium,
                color = PostDetailOnSurface,
                modifier = Modifier
                    .clickable(onClick = onFavorite)
                    .padding(vertical = 4.dp),
            )
            Text(
                text = stringResource(R.string.community_post_action_share),
                style = MaterialTheme.typography.labelMedium,
                color = PostDetailOnSurface,
                modifier = Modifier
                    .clickable(onClick = onShare)
                    .padding(vertical = 4.dp),
            )
        }
    }
}

@Composable
private fun PostDeleteConfirmDialog(
    isDeleting: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While deleting, back or outside taps and both buttons do nothing, so the dialog cannot be
    // closed during the request.
    AlertDialog(
        onDismissRequest = {
            if (isDeleting.not()) {
                onDismiss()
            }
        },
        title = {
            Text(
                text = stringResource(R.string.community_post_delete_dialog_title),
            )
        },
        text = {
            Text(
                text = stringResource(R.string.community_post_delete_dialog_body),
            )
        },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                enabled = isDeleting.not(),
            ) {
                Text(
                    text = stringResource(R.string.community_post_delete_dialog_confirm),
                    color = PostDetailAccent,
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                enabled = isDeleting.not(),
            ) {
                Text(
                    text = stringResource(R.string.community_post_delete_dialog_cancel),
                )
            }
        },
    )
}
