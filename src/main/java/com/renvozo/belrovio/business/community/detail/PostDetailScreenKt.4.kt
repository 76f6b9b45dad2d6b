package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.renvozo.belrovio.R
import community.model.PostImage
import com.renvozo.belrovio.foundation.style.NewAppTheme
import com.renvozo.belrovio.foundation.style.NewTypography
import community.model.PatternUnlockUser
import community.model.PostDetail

private val accentColor = Color(0xFFF38B0B)

private val backgroundColor = Color(0xFFFFFFFF)

private val borderColor = Color(0xFFE5E7EB)

private val fitCoverColor = Color(0xFF000000)

private val postDetailColorOutline = Color(0xFFD1D5DB)

private val disabledColor = Color(0xFFF3F4F6)

private val accentColor2 = Color(0xFFEF4444)

private val postDetailColorOnSurface = Color(0xFF9CA3AF)

private val errorColor = Color(0xFFEF4444)

private const val pageCountLimit = ReportObjectType.POST

@Composable
fun PostDetailContent(
    uiState: PostDetailUiState,
    showActions: Boolean,
    isPreview: Boolean,
    postId: String,
    listState: LazyListState,
    onEdit: () -> Unit,
    onPageChange: (Int) -> Unit,
    onAction: (String) -> Unit,
    onSave: () -> Unit,
    onShare: () -> Unit,
    onReport: () -> Unit,
    onDismiss: () -> Unit,
    onBack: () -> Unit,
    onUnlockUser: (PatternUnlockUser) -> Unit,
    onFollowUser: (PatternUnlockUser) -> Unit,
    onTagClick: (String) -> Unit,
    onSearch: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier,
) {
    // The lifecycle is read once per composition and handed to the card below.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Everything below reads the post, so this content may only be shown once uiState.post is set;
    // a null post throws IllegalArgumentException here rather than rendering an empty screen.
    val post = requireNotNull(uiState.post) { "\u7f3a\u5c11\u5fc5\u9700\u8f93\u5165" }
    // Selection is kept per post across configuration changes
    val selectedImageId = rememberSaveable(post.id) { mutableStateOf<String?>(null) }
    Scaffold(
        modifier = modifier,
        topBar = {
            PostDetailHeader(
                detail = post,
                showActions = showActions,
                isPreview = isPreview,
                onEdit = onEdit,
                onReport = onAction,
                onSearch = onSearch,
                onBack = onReport,
            )
        },
        bottomBar = {
            PostDetailBottomBar(
                detail = post,
                isLoading = uiState.isLoading,
                isPreview = isPreview,
                onLike = onSave,
                onCollect = onShare,
                onShare = onDismiss,
            )
        },
        containerColor = NewAppTheme.colors.backgroundPrimary,
    ) { padding ->
        PagedContent(
            navState = uiState.navigation.nav,
            isLoading = uiState.isLoading,
            errorMessage = uiState.error?.message,
            onRetry = onRefresh,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding),
            shimmerContent = {
                PostDetailShimmer()
            },
        ) {
            // Scroll position lives in the caller's listState, so it survives recomposition and
            // can be driven from outside this composable.
            LazyColumn(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(horizontal = 15.dp),
                state = listState,
                contentPadding = PaddingValues(top = 14.dp, bottom = 18.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // In preview mode the author card and image pager are left out entirely, so the
                // content block is the only list item.
                if (!isPreview) {
                    item {
                        PostDetailCard(
                            detail = post,
                            lifecycle = lifecycle,
                            onAuthorClick = { openCommunityProfile(post.authorId, isPreview) },
                            onFollowClick = { onFollowUser(post.author) },
                            onTagClick = onTagClick,
                        )
                    }
                    item {
                        // The postId is trimmed and must not be blank: " 42 " is passed as "42",
                        // while "" or "   " throws IllegalStateException when this item is
                        // composed. Only a successful image result reports a page change, using
                        // its index; loading and error results are ignored.
                        PostDetailImagePager(
                            modifier = Modifier.fillMaxWidth(),
                            postId =
                                checkNotNull(
                                    postId.trim().takeIf { value -> value.isNotBlank() },
                                ) { "\u7f3a\u5c11\u5fc5\u9700\u8f93\u5165" },
                            images = post.displayImages,
                            shape = RoundedCornerShape(28.dp),
                            coverWidth = 340.dp,
                            coverHeight = 378.dp,
                            selectedImageId = selectedImageId.value,
                            onSelectionChanged = { image ->
                                selectedImageId.value = image?.id
                            },
                            onImageResult = { result ->
                                when (result) {
                                    is LoadingResult<*> -> Unit
                                    is SuccessResult<PostImage> -> onPageChange(result.data.index)
                                    is ErrorResult -> Unit
                                }
                            },
                        )
                    }
                }
                item {
                    PostDetailContentBlock(
                        detail = post,
                        comments = uiState.comments,
                        selectedId = uiState.selectedId,
                        onLike = onUnlockUser,
                        onReply = onBack,
                        onSendComment = onBack,
                        onSubmitComment = onBack,
                    )
                }
            }
        }
    }
}

@Composable
fun PostDetailPreviewContent(
    uiState: PostDetailUiState,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // The preview frame is passed on unchanged to both the top bar and the canvas.
    val preview = uiState.preview
    Scaffold(
        modifier = modifier,
        topBar = { PostDetailPreviewTopBar(preview, onBack) },
        bottomBar = {},
        containerColor = NewAppTheme.colors.backgroundPrimary,
    ) { padding ->
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(horizontal = 20.dp, vertical = 14.dp),
        ) {
            // weight(1f) lets the canvas take all the height left over after the spacer and hint
            // text, so the hint always stays visible at the bottom.
            PreviewFrameCard(
                modifier =
                    Modifier.fillMaxWidth().weight(1f)
                        .testTag(PostDetailTestTags.PREVIEW_CANVAS),
                previewFrame = preview,
                shape = RoundedCornerShape(24.dp),
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = stringResource(R.string.post_detail_preview_hint),
                style = NewTypography.bodyM.copy(color = NewAppTheme.colors.textSecondary),
            )
        }
    }
}

@Composable
fun PostDetailBottomBar(
    detail: PostDetail,
    isLoading: Boolean,
    isPreview: Boolean,
    onLike: () -> Unit,
    onCollect: () -> Unit,
    onShare: () -> Unit,
) {
    // Background comes before navigationBarsPadding, so the bar colour also fills the area behind
    // the system navigation bar, while the row itself sits above it.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(NewAppTheme.colors.backgroundPrimary)
                .navigationBarsPadding(),
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .padding(horizontal = 15.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A fixed 130dp width keeps the like and favourite metrics in the same place whatever
            // their counts are.
            Row(
                modifier = Modifier.width(130.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // When liked, the selected icon is shown with the accent tint; the count comes
                // straight from the post.
                DetailMetric(
                    value = detail.likeCount,
                    selected = detail.liked,
                    iconRes = R.drawable.ic_detail_like,
                    selectedIconRes = R.drawable.ic_detail_like_selected,
                    tint = accentColor2,
                    contentDescription = stringResource(id = R.string.common_like),
                    onClick = onLike,
                )
                DetailMetric(
                    value = detail.collectionCount,
                    selected = detail.collected,
                    iconRes = R.drawable.ic_detail_favorite,
                    selectedIconRes = R.drawable.ic_detail_favorite_selected,
                    tint = postDetailColorOnSurface,
                    contentDescription = stringResource(id = R.string.common_favorite),
                    onClick = onCollect,
                )
            }

            // The weighted spacer pushes the engagement row to the trailing edge.
            Spacer(modifier = Modifier.weight(1f))

            PostDetailEngagementRow(detail, isLoading, isPreview, onShare)
        }
    }
}

@Composable
internal fun PostDeleteConfirmDialog(
    isDeleting: Boolean,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // A back press or a tap outside the dialog goes to onCancel, the same path as the cancel
    // button.
    Dialog(
        onDismissRequest = onCancel,
    ) {
        Column(
            modifier =
                Modifier
                    .width(280.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color.White)
                    .padding(horizontal = 24.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Text(
                    text = stringResource(R.string.pattern_detail_delete_title),
                    modifier = Modifier.fillMaxWidth().height(31.dp),
                    textAlign = TextAlign.Center,
                    style = NewTypography.bodyXL.copy(color = Color.Black),
                )
                Text(
                    text = "删除后不可恢复，请确认是否继续操作",
                    modifier = Modifier.fillMaxWidth().height(22.dp),
                    textAlign = TextAlign.Center,
                    style = NewTypography.bodyM.copy(color = postDetailColorOnSurface),
                )
            }

            // Cancel comes first and confirm second, with the destructive action on the trailing
            // side in the error colour.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PostDetailDialogAction(
                    text = stringResource(id = R.string.channel_cancel_button),
                    background = Color(0xFFF5F5F5),
                    textColor = Color.Black,
                    onClick = onCancel,
                )
                // Confirm is disabled while a delete is in progress, so a second tap cannot fire
                // onConfirm again; cancel stays enabled the whole time.
                PostDetailDialogAction(
                    text = stringResource(R.string.pattern_detail_delete_action),
                    background = errorColor,
                    textColor = Color.White,
                    enabled = !isDeleting,
                    onClick = onConfirm,
                )
            }
        }
    }
}
