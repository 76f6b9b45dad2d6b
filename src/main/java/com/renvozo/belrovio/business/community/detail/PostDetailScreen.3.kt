package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import com.renvozo.belrovio.business.share.CommunityShareCard
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import com.renvozo.belrovio.foundation.style.NewAppTheme
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import community.model.PostSummary
import share.PostShareContent

// 预览帖会话的 reset / restart 逻辑：以 generation 计数判定是否过期，状态以 MutableState 入参注入。

internal fun PostDetailViewModel.applyDetailEvents() {
    events.onEach { event ->
        when (event) {
            is PostDetailUiEvent.ReportFailed -> {
                _uiState.update { it.copy(toastMessageRes = R.string.community_error_report) }
            }

            is PostDetailUiEvent.ModerationActionFailed -> {
                val message = UnifiedContentActionErrorMapper.localizeMessage(
                    code = event.errorCode,
                    fallbackMessage = event.message,
                    moderation = true,
                )
                // A blank localized message is stored as null, so no empty toast is set.
                _uiState.update { it.copy(toastMessage = message.takeIf(String::isNotBlank)) }
            }
        }
    }.launchIn(viewModelScope)
}

/**
 * Only the first matching transition is reported, so branch order sets priority. If commentError
 * goes from null to set, PostComment wins over DeleteComment.
 */
private fun computeActionFailure(
    previous: PostDetailUiState,
    current: PostDetailUiState,
): ContentActionError? = when {
    previous.likeError == null && current.likeError != null -> {
        ContentActionError(context = ContentActionContext.Like, message = current.likeError)
    }
    previous.commentError == null && current.commentError != null -> {
        ContentActionError(context = ContentActionContext.PostComment, message = current.commentError)
    }
    previous.sendReplyError == null && current.sendReplyError != null -> {
        ContentActionError(context = ContentActionContext.Reply, message = current.sendReplyError)
    }
    // This fires whenever the deleting set changes while commentError is set, even if that error
    // was already present before.
    previous.deletingCommentIds != current.deletingCommentIds && current.commentError != null -> {
        ContentActionError(context = ContentActionContext.DeleteComment, message = current.commentError)
    }
    previous.followError == null && current.followError != null -> {
        ContentActionError(
            context = current.followErrorContext ?: ContentActionContext.ToggleFollow,
            message = current.followError,
        )
    }
    else -> null
}

/**
 * The block runs under that scope's context, including its dispatcher and Job, instead of the
 * caller's.
 */
private suspend fun PostShareWriteGate.runShareWriteOutOfInteractiveScope(
    action: ShareWriteAttempt,
): ShareWriteResult = withContext(MediaPipelineScopeProvider.scope.coroutineContext) { run(action) }

private val dividerColor = Color(0xFFE0E5EB)

private val accentColor = Color(0xFF1877F2)

private val fitCoverColor = Color(0xFFF4F6F8)

private val disabledColor = Color(0xFF949CA6)

private const val IMAGE_ASPECT = 4f / 5f

/**
 * Matches only InteractionFailed whose code is one of these three values. Any other throwable
 * gives false.
 */
private fun Throwable.coordFailedClear(): Boolean = this is DetailRepositoryApi.InteractionFailed &&
    code in setOf("不存在", "业务不存在", "post_not_found")

private fun PostDetailUiState.toShareCardData(): CommunityShareCardData? {
    val avatar = treeAvatars.firstOrNull { it.id.isNotBlank() }
    val iconModel = avatar?.pixelsAssetId?.let(::remoteAssetPreviewModel)
        ?: avatar?.atlasAssetId?.let(::remoteAssetPreviewModel)
        ?: avatar?.cardAssetId?.let(::remoteAssetPreviewModel)
    return CommunityShareCardData(
        assetRef = compositeThumbUrl ?: coverImageUrl.orEmpty(),
        assetAspectRatio = compositeAspectRatio?.takeIf { it > 0f }
            ?: (coverImageWidth.takeIf { it > 0 }?.toFloat()
                ?.div(coverImageHeight.takeIf { it > 0 }?.toFloat() ?: IMAGE_ASPECT) ?: IMAGE_ASPECT),
        styleIcon = iconModel?.let { CommunityShareCardStyleIcon.Asset(it) } ?: CommunityShareCardStyleIcon.Default,
        styleLabel = avatar?.name.orEmpty(),
        folderIcon = iconModel?.let { CommunityShareCardFolderIcon.Asset(it) } ?: CommunityShareCardFolderIcon.Default,
        folderLabel = avatar?.name.orEmpty(),
        creditLabel = treeAvatars.mapNotNull { it.contributorLabel?.takeIf(String::isNotBlank) }
            .distinct().joinToString(" x "),
        siteLabel = appName,
    )
}

/**
 * True only when there is no post id and a summary was passed in directly.
 */
internal val PostDetailScreenInput.isLightweightPreviewEntry: Boolean get() = postId.isBlank() &&
    post != null

private const val PREVIEW_IMAGE_RATIO = 4f / 3f

private val PostSummary.previewAlbumImagesForDetail: List<PostImage> get() = if (imageAssetIds.isNotEmpty()) {
    // Ids combine the post id and the index, so they stay distinct within a post. No asset ids
    // gives an empty list, and then no content items.
    imageAssetIds.mapIndexed { index, assetId ->
        PostImage(
            id = "$id-preview-$index",
            sessionId = "",
            pixelsAssetId = assetId,
            atlasAssetId = null,
            cardAssetId = null,
            isPublic = isPublic,
            isNsfw = isNsfw,
        )
    }
} else {
    emptyList()
}

private fun PostSummary.previewContentItems(): List<CreationDetailContentItem> = previewAlbumImagesForDetail.map { image ->
    CreationDetailContentItem(
        id = image.id,
        previewModel = image.pixelsAssetId.takeIf { it.isNotBlank() }
            ?.let { remoteAssetPreviewModel(id = it) }
            ?: coverImageUrl.orEmpty(),
        preferOriginalPreview = false,
        isNsfw = image.isNsfw,
        previewAspectRatio = previewImageAspectRatio,
    )
}

private val PostSummary.previewImageAspectRatio: Float get() {
    if (coverImageWidth > 0 && coverImageHeight > 0) {
        // Clamped to 0.5..2, e.g. 400 x 1200 gives 0.333, which becomes 0.5. When either dimension
        // is zero or negative, 4/3 is used instead.
        return (coverImageWidth.toFloat() / coverImageHeight.toFloat()).coerceIn(0.5f, 2f)
    }
    return PREVIEW_IMAGE_RATIO
}

internal fun completeIfReady(
    generation: MutableState<Int>,
    ready: MutableState<Boolean>,
    card: MutableState<CommunityShareCard?>,
    content: MutableState<PostShareContent?>,
    feedbackVisible: MutableState<Boolean>,
    pendingShare: MutableState<Boolean>,
    capturedGeneration: Int,
) {
    // A stale generation or any missing piece makes this a no-op. Clearing ready afterwards means
    // a second call with the same generation also does nothing.
    if (capturedGeneration != generation.value || !ready.value || card.value == null || content.value == null) {
        return
    }
    ready.value = false
    feedbackVisible.value = true
    pendingShare.value = false
}

internal fun resetPreviewSession(
    generation: MutableState<Int>,
    zoomResetKey: MutableState<Int>,
    cropPreviewKey: MutableState<Int>,
    pendingSaveJob: MutableState<Job?>,
    previewReady: MutableState<Boolean>,
    shareCard: MutableState<CommunityShareCard?>,
    feedbackVisible: MutableState<Boolean>,
    pendingShare: MutableState<Boolean>,
    shareContent: MutableState<PostShareContent?>,
) {
    // Bumping generation makes every earlier captured value stale, so later completeIfReady or
    // restartPreviewWith calls holding it return early.
    generation.value++
    zoomResetKey.value++
    cropPreviewKey.value++
    pendingSaveJob.value?.cancel()
    pendingSaveJob.value = null
    previewReady.value = false
    shareCard.value = null
    feedbackVisible.value = false
    pendingShare.value = false
    shareContent.value = null
}

internal fun restartPreviewWith(
    generation: MutableState<Int>,
    zoomResetKey: MutableState<Int>,
    cropPreviewKey: MutableState<Int>,
    pendingSaveJob: MutableState<Job?>,
    shareCard: MutableState<CommunityShareCard?>,
    shareContent: MutableState<PostShareContent?>,
    previewReady: MutableState<Boolean>,
    feedbackVisible: MutableState<Boolean>,
    previewPostKey: MutableState<String?>,
    capturedGeneration: Int,
    nextPostKey: String?,
) {
    // A restart requested under an older generation is dropped. Unlike resetPreviewSession, this
    // leaves pendingShare as it is and records the next post key.
    if (capturedGeneration != generation.value) return
    generation.value++
    zoomResetKey.value++
    cropPreviewKey.value++
    pendingSaveJob.value?.cancel()
    pendingSaveJob.value = null
    shareCard.value = null
    shareContent.value = null
    previewReady.value = false
    feedbackVisible.value = false
    previewPostKey.value = nextPostKey
}

internal fun currentGeneration(generation: MutableState<Int>): Int = generation.value

@Composable
private fun PreviewAuthorBar(
    post: PostSummary?,
    onBack: () -> Unit,
) {
    val colors = NewAppTheme.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.backgroundPrimary)
            .stableStatusBarsPadding(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(start = 4.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onBack,
            ) {
                Text(text = "←")
            }
            if (post != null) {
                AsyncImage(
                    model = post.author.avatarUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFD9D9D9)),
                    contentScale = ContentScale.Crop,
                )
                // weight(1f) gives the nickname the remaining row width, cut to one line with an
                // ellipsis.
                Text(
                    text = post.author.nickname,
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .weight(1f),
                    color = colors.contentPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                // Without a post, skeleton blocks stand in for the avatar and nickname.
                PreviewSkeleton(Modifier.size(32.dp).clip(CircleShape))
                PreviewSkeleton(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .fillMaxWidth(0.32f)
                        .height(16.dp),
                )
            }
        }
        HorizontalDivider(color = dividerColor)
    }
}

@Composable
private fun PreviewBottomBar() {
    val colors = NewAppTheme.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.backgroundPrimary)
            .navigationBarsPadding(),
    ) {
        // 骨架占位：两个小按钮与一个圆角主按钮，靠右排列。
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PreviewSkeleton(Modifier.size(48.dp, 20.dp))
            PreviewSkeleton(Modifier.size(48.dp, 20.dp))
            PreviewSkeleton(Modifier.size(141.dp, 44.dp).clip(RoundedCornerShape(16.dp)))
        }
    }
}

@Composable
private fun PreviewSkeleton(modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFE9EAEC)),
    )
}

private suspend fun CommunityShareCardPngCoordinator.capturePng(
    data: CommunityShareCardData,
    localCoverAssetId: String?,
): CommunityShareCardPngResult {
    // Stale artifacts are cleared before each capture.
    cleanupStaleArtifacts()
    val capture = capturePortableAarBytes(data, localCoverAssetId)
    // Any capture that isn't Failed is cast to Captured. A further subtype would throw
    // ClassCastException here.
    if (capture is CommunityShareCardCapture.Failed) return CommunityShareCardPngResult.Failed
    val bytes = (capture as CommunityShareCardCapture.Captured).bytes
    return runCatching {
        val file = createArtifactFile()
        // Success is reported only when the created path exists as a regular file.
        if (file.isFile) CommunityShareCardPngResult.Captured(file) else CommunityShareCardPngResult.Failed
    }.getOrElse {
        // Cancellation is rethrown so runCatching does not turn it into a plain failure.
        if (it is CancellationException) throw it
        CommunityShareCardPngResult.Failed
    }
}
