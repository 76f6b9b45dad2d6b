/*
 * Renders a community post's detail page in Compose, together with the building blocks it uses.
 * PostDetailScreen collects PostDetailViewModel's UI state. Until the post has loaded it shows a
 * preview cover or skeleton blocks; once it arrives it shows a Scaffold with PostAuthorBar,
 * PostDetailBottomBar and a LazyColumn holding the image pager, header, pattern button and unlock
 * users. Sharing is a chain of onShareLoad then onShareCardGenerate, guarded by a token, that ends
 * in CommunitySharePanel; the unlock confirmation, delete confirmation and fullscreen image
 * preview are driven by local state. The top-level preview helpers mutate caller-owned
 * MutableState and use a generation counter to discard late results.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImagePainter
import coil3.compose.rememberAsyncImagePainter
import coil3.size.Scale
import com.renvozo.belrovio.foundation.style.NewAppTheme
import image.request.ImageRequestFactory
import java.text.NumberFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.model.PatternUnlockType
import community.model.PostDetail
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewModelScope
import coil3.compose.AsyncImage
import com.renvozo.belrovio.business.share.CommunityShareCard
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import community.model.PostSummary
import share.PostShareContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.graphicsLayer
import community.model.PatternUnlockUser
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import com.renvozo.belrovio.business.community.model.ContentDeclarationType
import community.model.ContentDeclaration
import community.model.PostImage
import app.toast.ToastHelper
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalResources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvozo.belrovio.business.community.CommunityPage
import com.renvozo.belrovio.business.share.CommunitySharePanel
import com.renvozo.belrovio.foundation.style.asString
import com.renvozo.belrovio.foundation.ui.BlockingLoadingOverlay
import com.renvozo.belrovio.foundation.ui.FullscreenImagePreview
import com.renvozo.belrovio.business.community.CommunityAnalytics
import com.renvozo.belrovio.business.community.PostDetailAction
import com.renvozo.belrovio.business.share.ShareStatus
import com.renvozo.belrovio.business.share.ShareTarget
import report.ReportTarget
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.widthIn

/**
 * A 48dp-tall tappable icon and count. When selected is true, the icon switches to activeIconRes
 * and is tinted with activeColor. When it is false, Color.Unspecified leaves the drawable's own
 * colours untouched. PostDetailBottomBar uses it for likes and favourites.
 */
@Composable
fun DetailMetric(
    iconRes: Int,
    activeIconRes: Int,
    activeColor: Color,
    count: Long,
    selected: Boolean,
    contentDescription: String,
    onClick: () -> Unit,
) {
    val colorScheme = NewAppTheme.colors
    Row(
        modifier = Modifier
            .height(48.dp)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = if (selected) activeIconRes else iconRes),
            contentDescription = contentDescription,
            modifier = Modifier.size(24.dp),
            tint = if (selected) activeColor else Color.Unspecified,
        )
        // getIntegerInstance follows the default locale's grouping, so a count of 12345 shows as
        // "12,345" in an English locale. It is built on every recomposition, not cached.
        Text(
            text = NumberFormat.getIntegerInstance().format(count),
            color = colorScheme.contentSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Loads url through ImageRequestFactory with FIT scaling, using width and height as the target
 * size in pixels (the pre-load preview in PostDetailScreen passes constraints.maxWidth and
 * maxHeight). onClick and onLongClick are not wired to touch input; the painter's load callbacks
 * call them, as the comment below says, and both default to no-ops.
 */
@Composable
fun FitCoverImage(
    url: String,
    contentDescription: String,
    width: Int,
    height: Int,
    crossfade: Boolean,
    onClick: () -> Unit = {},
    onLongClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // The request is rebuilt only when one of these five keys changes. Without remember, every
    // recomposition would build a new request and make the painter start loading again.
    val imageRequest = remember(context, url, width, height, crossfade) {
        ImageRequestFactory.createImageRequest(
            context = context,
            url = url,
            targetWidth = width,
            targetHeight = height,
            scale = Scale.FIT,
            crossfadeEnabled = crossfade,
        )
    }
    // onClick runs once the image has loaded, onLongClick when loading fails.
    val imagePainter = rememberAsyncImagePainter(
        model = imageRequest,
        onSuccess = { onClick() },
        onError = { onLongClick() },
        contentScale = ContentScale.Fit,
    )

    // The modifier fills the parent, so the frame's size comes from the caller. In
    // PostDetailScreen the frame is a square BoxWithConstraints.
    Image(
        painter = imagePainter,
        contentDescription = contentDescription,
        modifier = Modifier
            .fillMaxSize()
            .drawBehind {
                // Fill the frame until the image has loaded.
                if (imagePainter.state.value !is AsyncImagePainter.State.Success) {
                    // This checks the painter state on every draw. Empty, Loading and Error all
                    // fail the Success test, so the fill also stays behind a load that failed.
                    drawRect(Color(0xFFF2F3F5))
                }
            },
        contentScale = ContentScale.Fit,
    )
}

/**
 * The pattern button has three outcomes. While isUnlocking is true, it shows a spinner and the
 * unlocking label, and taps are disabled. When the pattern can be entered (isEntered, or
 * detail.unlocked), it shows only the enter label. Otherwise it shows a cost followed by the
 * unlock label: the free text for FREE, or the points text formatted with requiredPoints (for
 * example 30) for any other type.
 */
@Composable
fun PatternActionButton(
    detail: PostDetail,
    isEntered: Boolean,
    isUnlocking: Boolean,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(22.dp)
    // Either the caller's flag or the post's own unlocked flag is enough. In PostDetailScreen,
    // isEntered covers the owner and a URL unlocked earlier in the session.
    val canEnter = isEntered || detail.unlocked
    // A null cost removes the cost row entirely, so the unlocking and enter states show no price.
    val unlockCost = if (isUnlocking || canEnter) {
        null
    } else if (detail.unlockType == PatternUnlockType.FREE) {
        stringResource(R.string.detail_pattern_unlock_free)
    } else {
        stringResource(R.string.detail_pattern_unlock_points, detail.requiredPoints)
    }
    val buttonText = stringResource(
        when {
            isUnlocking -> R.string.detail_pattern_unlocking
            canEnter -> R.string.detail_pattern_enter
            else -> R.string.detail_pattern_unlock_action
        }
    )
    // Paid unlocks also announce their point cost to accessibility services.
    val accessibleText = if (isUnlocking) {
        buttonText
    } else if (canEnter || detail.unlockType == PatternUnlockType.FREE) {
        buttonText
    } else {
        stringResource(
            R.string.detail_pattern_unlock_points_description,
            detail.requiredPoints,
            buttonText
        )
    }
    // The outer 141x48dp box is the touch target and carries the accessibility label. The visible
    // pill inside is only 44dp tall. clickable is disabled while unlocking, so repeated taps
    // during a request do not call onClick again.
    Box(
        modifier = Modifier
            .size(141.dp, 48.dp)
            .semantics {
                contentDescription = accessibleText
            }
            .clickable(
                enabled = !isUnlocking,
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(shape)
                .background(Color(0xFF0099FF))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isUnlocking) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            }
            unlockCost?.let {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The coin icon appears only for the COIN type. Other paid types show the
                    // points text without an icon.
                    if (detail.unlockType == PatternUnlockType.COIN) {
                        Icon(
                            painter = painterResource(R.drawable.ic_unlock_coin),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.White
                        )
                    }
                    Text(
                        it,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 20.sp,
                        maxLines = 1
                    )
                }
            }
            Text(
                buttonText,
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.sp,
                maxLines = 1
            )
        }
    }
}

/**
 * Shows one line with the bead and colour counts, then a horizontal row of 24dp circular swatches.
 * Each swatch is filled with Color(swatch.argb), read as a packed ARGB value, and its
 * accessibility label is the raw code.
 */
@Composable
fun PatternSummary(summary: community.model.PatternSummary) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 15.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        val colors = NewAppTheme.colors
        Text(
            stringResource(
                R.string.detail_pattern_summary,
                summary.beadCount,
                summary.colorCount
            ),
            color = colors.contentPrimary,
            fontSize = 13.sp
        )
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The codes serve as LazyRow keys, so every code in summary.colors must be unique: a
            // lazy list rejects a key that is used twice.
            items(
                count = summary.colors.size,
                key = { index -> summary.colors[index].code }
            ) { index ->
                val swatch = summary.colors[index]
                Box(
                    modifier = Modifier
                        .size(24.dp)
                        .semantics {
                            contentDescription = swatch.code
                        }
                        .clip(CircleShape)
                        .background(Color(swatch.argb))
                )
            }
        }
    }
}

/**
 * This colour draws the divider under PreviewAuthorBar.
 */
private val previewDividerColor = Color(0xFFE0E5EB)

private val previewAccentColor = Color(0xFF1877F2)

private val previewFitCoverColor = Color(0xFFF4F6F8)

private val previewDisabledColor = Color(0xFF949CA6)


/**
 * Finishes a pending share only if the state still belongs to the session that started it. Every
 * check must pass: the generation is unchanged, ready is true, and both card and content are
 * non-null. For example, a result captured at generation 3 is ignored once a reset has moved
 * generation to 4.
 */
internal fun completeIfReady(
    generation: MutableState<Int>,
    ready: MutableState<Boolean>,
    card: MutableState<CommunityShareCard?>,
    content: MutableState<PostShareContent?>,
    feedbackVisible: MutableState<Boolean>,
    pendingShare: MutableState<Boolean>,
    capturedGeneration: Int,
) {
    if (capturedGeneration != generation.value || !ready.value || card.value == null || content.value == null) {
        return
    }
    // Clearing ready makes a second call with the same generation a no-op, so the feedback is
    // shown once per completion.
    ready.value = false
    feedbackVisible.value = true
    pendingShare.value = false
}

/**
 * Unconditionally ends the current preview session. Bumping generation makes any callback still
 * holding the old value fail the checks in completeIfReady and restartPreviewWith. The zoom and
 * crop keys are bumped so anything keyed on them starts fresh. The share card, content, ready,
 * feedback and pending-share flags are all cleared.
 */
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
    generation.value++
    zoomResetKey.value++
    cropPreviewKey.value++
    pendingSaveJob.value?.cancel()
    // The job is cancelled before its reference is dropped; clearing it first would lose the only
    // handle to the running save.
    pendingSaveJob.value = null
    previewReady.value = false
    shareCard.value = null
    feedbackVisible.value = false
    pendingShare.value = false
    shareContent.value = null
}

/**
 * Like resetPreviewSession, but guarded by the captured generation, and it also moves the preview
 * to nextPostKey. Unlike the reset, it leaves pendingShare unchanged. nextPostKey may be null,
 * which clears the key.
 */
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
    // A stale caller changes nothing at all. For example, with captured 5 and current 6,
    // previewPostKey also keeps its value.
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

/**
 * Callers read this before starting asynchronous work and later pass it back as
 * capturedGeneration, which lets completeIfReady and restartPreviewWith recognise results from a
 * superseded session.
 */
internal fun currentGeneration(generation: MutableState<Int>): Int = generation.value

/**
 * The top bar shown before the full post has loaded. When the summary is present it shows the
 * author's avatar and nickname. When it is null it shows grey blocks in the same positions, while
 * the back button stays active either way.
 */
@Composable
internal fun PreviewAuthorBar(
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
                // The circular placeholder has the same 32dp footprint as the avatar. Its name
                // placeholder takes 32% of the remaining row width.
                PreviewSkeleton(Modifier.size(32.dp).clip(CircleShape))
                PreviewSkeleton(
                    modifier = Modifier
                        .padding(start = 10.dp)
                        .fillMaxWidth(0.32f)
                        .height(16.dp),
                )
            }
        }
        HorizontalDivider(color = previewDividerColor)
    }
}

/**
 * The bottom bar has no inputs and no click handling; it shows only placeholder shapes while the
 * post is loading.
 */
@Composable
internal fun PreviewBottomBar() {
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
            // This block has the same 141dp width as the button drawn by PatternActionButton.
            PreviewSkeleton(Modifier.size(141.dp, 44.dp).clip(RoundedCornerShape(16.dp)))
        }
    }
}

/**
 * A flat rounded block used as a loading placeholder. The caller's modifier is applied first, so a
 * CircleShape clip passed in still leaves a circle after the 4dp rounded clip.
 */
@Composable
internal fun PreviewSkeleton(modifier: Modifier) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFE9EAEC)),
    )
}

/**
 * This background is public so other unlock-user UI can match the card's background.
 */
val unlockUsersCardBackground: Color = Color(0xFFF6F6F6)

/** 解锁用户卡片。 */
@Composable
fun UnlockUsersCard(
    unlockCount: Long,
    unlockUsers: List<PatternUnlockUser>,
    expanded: Boolean,
    onToggleExpand: () -> Unit,
    modifier: Modifier,
) {
    // The card's header row; the expanded flag and its toggling belong to the caller. The chevron
    // rotates from 0 to 180 degrees over 200ms. Because the rotation is applied in graphicsLayer,
    // only drawing changes, not layout.
    val arrowRotation by animateFloatAsState(
        targetValue = if (expanded) {
            180f
        } else {
            0f
        },
        animationSpec = tween(durationMillis = 200),
        label = "unlock-arrow",
    )
    // When expanded, only the top corners are rounded, so the card's bottom edge is square. When
    // collapsed, all four corners use 15dp.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                if (expanded) {
                    RoundedCornerShape(
                        topStart = 15.dp,
                        topEnd = 15.dp,
                    )
                } else {
                    RoundedCornerShape(15.dp)
                },
            )
            .background(color = unlockUsersCardBackground),
    ) {
        // The whole header, at least 62dp tall, is the tap target for onToggleExpand. Its content
        // is centred when expanded and pushed to both ends when collapsed.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 62.dp)
                .clickable(
                    role = Role.Button,
                    onClick = onToggleExpand,
                )
                .padding(horizontal = 15.dp),
            horizontalArrangement = if (expanded) {
                Arrangement.Center
            } else {
                Arrangement.SpaceBetween
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The unlock count is passed as a format argument of the title string.
                Text(
                    text = stringResource(
                        id = R.string.detail_unlock_users_inline_title,
                        unlockCount,
                    ),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    color = NewAppTheme.colors.contentPrimary,
                )
                // The chevron's accessibility label names the action a tap will perform: collapse
                // while expanded, expand while collapsed.
                Icon(
                    painter = painterResource(id = R.drawable.ic_detail_unlock_chevron),
                    contentDescription = stringResource(
                        id = if (expanded) {
                            R.string.detail_unlock_users_collapse
                        } else {
                            R.string.detail_unlock_users_expand
                        },
                    ),
                    tint = Color.Unspecified,
                    modifier = Modifier
                        .padding(start = 5.dp)
                        .size(18.dp)
                        .graphicsLayer { rotationZ = arrowRotation },
                )
            }
            // The avatars sit at the end of the header only while the card is collapsed.
            if (!expanded) {
                UnlockUserAvatars(list = unlockUsers, count = unlockCount)
            }
        }
    }
}

private val declarationPageCountLimit: Int = 0

internal val declarationDividerColor = Color(0x1A000000)

private val YS_POST_DETAIL_COLOR_ACCENT = Color(0xFF73C5FF)

private val YS_POST_DETAIL_COLOR_BG = Color(0xFFF6F6F6)

private val postDetailColorBorder = Color(0xFFEEEEEE)

private val declarationFitCoverColor = Color(0xFF757575)

private val declarationPostDetailColorOutline = Color(0xFF0080FF)

private val declarationDisabledColor = Color.White

internal val declarationDeclarationTextColor = Color(0xFFBEBEBE)

private val declarationAccentColor = Color(0xFFFF5A5F)

private val declarationPostDetailColorOnSurface = Color(0xFFFFCC00)

private val declarationErrorColor = Color(0xFFF7F8FA)

/**
 * Renders nothing. Each new message shows one toast and then calls onDismiss. Because the effect
 * is keyed on message, recomposing with the same text does not show it again; only a different
 * string restarts the effect.
 */
@Composable
fun CommunityPostShareFeedback(
    message: String,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    LaunchedEffect(message) {
        ToastHelper.show(message)
        onDismiss()
    }
}

@Composable
fun ContentDeclarationLabel(item: ContentDeclaration?, modifierMergeWith: Modifier) {
    if (item == null) return
    val sourceName = item.sourceName
        ?.trim()
        .orEmpty()
        .let { source -> if (source.isNotEmpty() && !source.startsWith("@")) "@$source" else source }
    val labelResId = when (item.type) {
        ContentDeclarationType.ORIGINAL -> R.string.detail_declaration_original
        ContentDeclarationType.DERIVATIVE -> R.string.detail_declaration_derivative
        ContentDeclarationType.REPOST -> R.string.detail_declaration_repost
    }
    val label = if (item.type == ContentDeclarationType.DERIVATIVE ||
        item.type == ContentDeclarationType.REPOST
    ) {
        stringResource(labelResId, sourceName)
    } else {
        stringResource(labelResId)
    }
    Row(
        modifier = modifierMergeWith,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_detail_info),
            contentDescription = null,
            tint = Color.Unspecified,
            modifier = Modifier.size(14.dp),
        )
        // The label takes the remaining width of the row and is cut to one line with an ellipsis.
        Text(
            label,
            modifier = Modifier.weight(1f),
            color = declarationDeclarationTextColor,
            fontSize = 12.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * A square, full-width pager over images, with 44dp of space above it. One page on each side of
 * the visible page stays composed. A tap reports the page index, but only for pages whose url is
 * not blank. With an empty list the page count is 0, and the dots are hidden unless there are at
 * least two images.
 */
@Composable
fun DetailImagePager(
    images: List<PostImage>,
    coverImage: PostImage,
    postId: String,
    onTagClick: (Int) -> Unit,
) {
    val pagerState = rememberPagerState(pageCount = { images.size })
    Column(
        Modifier.fillMaxWidth().background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(44.dp))
        // pageCount reads images.size through a lambda, so the pager picks up a new list size on
        // the next recomposition.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            beyondViewportPageCount = 1,
        ) { page ->
            // The cover sits under the first page's image until that image reports back.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clickable(enabled = images[page].url.isNotBlank()) { onTagClick(page) },
            ) {
                DetailImagePagerContent(images[page], coverImage, postId, page)
            }
        }
        if (images.size > 1) {
            // Page indicator dots
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // One 5dp dot per image. The dot matching pagerState.currentPage takes the accent
                // colour, and currentPage moves to the nearest page while the user is still
                // swiping.
                repeat(images.size) { index ->
                    Box(
                        modifier = Modifier.size(5.dp)
                            .clip(CircleShape)
                            .background(
                                if (pagerState.currentPage == index) declarationPostDetailColorOutline else Color(0xFFD9D9D9),
                            ),
                    )
                }
            }
        }
    }
}

private const val unlockRowPageCountLimit = 4

/** 分割线和描边的底色。 */
internal val unlockRowDividerColor = Color(0xFFEEEEEE)

/** 描边和浅色表面的主色值。 */
private val unlockRowAccentColor = Color(0xFF2688EB)

/** 默认页面背景色。 */
private val unlockRowBackgroundColor = Color(0xFFFFFFFF)
/** 行级动作和聚焦状态共用的描边。 */
private val unlockRowBorderColor = Color(0xFFE7E5E4)

/** 浅灰表面，用于低强调区域。 */
private val unlockRowFitCoverColor = Color(0xFFF5F5F5)

/** 禁用控件的提示文字颜色。 */
private val unlockRowDisabledColor = Color(0xFFA6A6A6)

/** 次文案和说明复用的文字颜色。 */
private val unlockRowDeclarationTextColor = Color(0xFF5E5E5E)

/** 解锁用户行：头像（无头像时显示昵称首字）、昵称与说明，非当前用户时显示关注按钮。 */
@Composable
fun PatternUnlockUserRow(
    user: PatternUnlockUser,
    isCurrentUser: Boolean,
    isFollowDisabled: Boolean,
    onRowClick: () -> Unit,
    onFollowClick: () -> Unit
) {
    // The row has two separate tap targets. The weighted left part (avatar, nickname and
    // description) calls onRowClick. The 80x48dp box on the right calls onFollowClick and exists
    // only when the row is not the current user. isFollowDisabled disables that box without hiding
    // it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 53.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable(
                    role = Role.Button,
                    onClick = onRowClick,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            Box(
                modifier = Modifier
                    .size(43.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFF0F0F0)),
                contentAlignment = Alignment.Center,
            ) {
                when {
                    // isNullOrBlank covers null, empty and whitespace-only URLs. In all three
                    // cases the first character of the nickname is shown instead, and an empty
                    // nickname shows nothing.
                    user.avatarUrl.isNullOrBlank() -> {
                        Text(
                            text = user.nickname.firstOrNull()?.toString().orEmpty(),
                            color = unlockRowDeclarationTextColor,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    else -> {
                        AsyncImage(
                            model = user.avatarUrl,      // 加载的图片 URL
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy((-4).dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = user.nickname,
                    color = NewAppTheme.colors.contentPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = stringResource(id = R.string.detail_unlock_user_description),
                    color = unlockRowDeclarationTextColor,
                    fontSize = 10.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        if (!isCurrentUser) {
            Spacer(modifier = Modifier.width(12.dp))
            Box(
                modifier = Modifier
                    .size(width = 80.dp, height = 48.dp)
                    .clickable(
                        enabled = !isFollowDisabled,
                        role = Role.Button,
                        onClick = onFollowClick
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // Following is read from the user object, not from a parameter. A followed user
                // gets a filled pill with white text, and others get an outlined pill in the
                // accent colour.
                val isFollowing = user.isFollowing
                Box(
                    modifier = Modifier
                        .size(width = 71.dp, height = 32.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .then(
                            if(isFollowing){
                                Modifier.background(unlockRowAccentColor)
                            } else {
                                Modifier.border(1.dp, unlockRowAccentColor, RoundedCornerShape(16.dp))
                            }
                        ),
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = stringResource(id = if(isFollowing) R.string.common_following else R.string.common_follow),
                        color = if(isFollowing) Color.White else unlockRowAccentColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

    }
}

/**
 * Each dot's alpha depends on its distance from selectedIndex. The base values are 0.1 for the
 * selected dot and 0.07 for dots one or two away; the second when multiplies them into 0.2, 0.175
 * and 0.224 respectively. For example, with count 5 and selectedIndex 2, the alphas are 0.224,
 * 0.175, 0.2, 0.175 and 0.224. Dots further away get 0 and are invisible, but they still take up
 * their 4dp.
 */
@Composable
private fun DetailPageIndicator(
    modifier: Modifier = Modifier,
    count: Int,
    selectedIndex: Int
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        repeat(count) { index ->
            val dotAlpha = when (index) {
                selectedIndex -> 0.1f
                selectedIndex - 1 -> 0.07f
                selectedIndex - 2 -> 0.07f
                selectedIndex + 1 -> 0.07f
                selectedIndex + 2 -> 0.07f
                else -> 0f
            }
            val smallDotColorAlpha = when (index) {
                selectedIndex ->  dotAlpha * 2
                selectedIndex - 1, selectedIndex + 1 -> dotAlpha * 2.5f

                selectedIndex - 2, selectedIndex + 2 -> dotAlpha * 3.2f
                else -> 0f
            }
            // Colour changes animate with the default spec, so moving the selection fades dots in
            // and out instead of switching them instantly.
            val smallDotColor by animateColorAsState(Color.White.copy(alpha = smallDotColorAlpha))
            // The spacer goes only between dots, so count dots take count*4dp plus (count-1)*4dp
            // of width.
            if (index != 0) {
                Spacer(modifier = Modifier.width(4.dp))
            }
            Box(
                modifier = Modifier
                    .size(4.dp)
                    .clip(CircleShape)
                    .background(smallDotColor)
            )
        }
    }
}

private const val PageSwitchThreshold = 50

private const val PageCountLimit = 32

private val AccentColor = Color(0xFF34F5C5)

private val BackgroundColor = Color(0xFF1A1A1A)

private val BorderColor = Color(0xFF2D2D2D)

private val DisabledColor = Color(0xFF404040)

private val FitCoverColor = Color(0xFFCCCCCC)

private val DividerColor = Color(0x08FFFFFF)

private val PostDetailColorOutline = Color(0xFF3D3D3D)

private val AccentColor2 = Color(0xFF34F5C5)

/**
 * The post's top bar has a back button, a tappable avatar and nickname that call onAuthorClick, an
 * optional follow pill, and a more button. In PostDetailScreen the more button starts the same
 * share flow as the bottom share button, which is why its icon is labelled with the share string.
 */
@Composable
fun PostAuthorBar(
    post: PostDetail,
    isFollowing: Boolean,
    showFollowButton: Boolean,
    onBack: () -> Unit,
    onAuthorClick: () -> Unit,
    onFollowClick: () -> Unit,
    onMoreClick: () -> Unit,
) {
    val contentColors = NewAppTheme.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(contentColors.backgroundPrimary)
            .stableStatusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(52.dp)
                .padding(start = 4.dp, end = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    Icon(
                        painter = painterResource(R.drawable.ic_detail_back),
                        contentDescription = stringResource(R.string.common_back),
                        tint = Color.Unspecified,
                        modifier = Modifier.size(24.dp),
                    )
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = onAuthorClick),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = post.author.avatarUrl,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                    Text(
                        text = post.author.nickname,
                        color = contentColors.contentPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (showFollowButton) {
                    // A minimum 56dp touch box surrounds the 24dp-high pill, so the tap area stays
                    // large while the pill stays small.
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 56.dp, minHeight = 56.dp)
                            .clickable(
                                role = Role.Button,
                                onClick = onFollowClick,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        val borderColor = if (isFollowing) BorderColor else AccentColor
                        val textColor = if (isFollowing) FitCoverColor else AccentColor
                        // When following, the pill's width comes from its text plus 12dp padding
                        // on each side, and it gets a filled background. When not following, it is
                        // a fixed 48x24dp outline with no fill.
                        Box(
                            modifier = if (isFollowing) {
                                Modifier
                                    .height(24.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(BackgroundColor)
                                    .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                                    .padding(horizontal = 12.dp)
                            } else {
                                Modifier
                                    .size(48.dp, 24.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                            },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = stringResource(
                                    if (isFollowing) {
                                        R.string.common_following
                                    } else {
                                        R.string.common_follow
                                    },
                                ),
                                color = textColor,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clickable(
                            role = Role.Button,
                            onClick = onMoreClick,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_detail_more_horizontal),
                        contentDescription = stringResource(R.string.common_share),
                        tint = Color.Unspecified,
                        modifier = Modifier.size(24.dp),
                    )
                }
            }
        }
        HorizontalDivider(
            color = DividerColor,
        )
    }
}

private val bottomBarAccentColor = Color(0xFFF38B0B)

private val bottomBarBackgroundColor = Color(0xFFFFFFFF)

private val bottomBarBorderColor = Color(0xFFE5E7EB)

private val bottomBarFitCoverColor = Color(0xFF000000)

private val bottomBarPostDetailColorOutline = Color(0xFFD1D5DB)

private val bottomBarDisabledColor = Color(0xFFF3F4F6)

private val bottomBarLikedColor = Color(0xFFEF4444)

private val bottomBarPostDetailColorOnSurface = Color(0xFF9CA3AF)

private val bottomBarErrorColor = Color(0xFFEF4444)

/**
 * Like and favourite metrics sit in a fixed 130dp group on the left, and a weighted spacer pushes
 * the share button to the far end. The counts and selected states come straight from detail, so
 * they only change when the caller passes a new PostDetail. PostDetailScreen passes isPreview as
 * false.
 */
@Composable
fun PostDetailBottomBar(
    detail: PostDetail,
    isLoading: Boolean,
    isPreview: Boolean,
    onLike: () -> Unit,
    onCollect: () -> Unit,
    onShare: () -> Unit,
) {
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
            Row(
                modifier = Modifier.width(130.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // A liked post shows the selected icon, tinted with the liked colour.
                DetailMetric(
                    count = detail.likeCount,
                    selected = detail.liked,
                    iconRes = R.drawable.ic_detail_like,
                    activeIconRes = R.drawable.ic_detail_like_selected,
                    activeColor = bottomBarLikedColor,
                    contentDescription = stringResource(id = R.string.common_like),
                    onClick = onLike,
                )
                DetailMetric(
                    count = detail.collectionCount,
                    selected = detail.collected,
                    iconRes = R.drawable.ic_detail_favorite,
                    activeIconRes = R.drawable.ic_detail_favorite_selected,
                    activeColor = bottomBarPostDetailColorOnSurface,
                    contentDescription = stringResource(id = R.string.common_favorite),
                    onClick = onCollect,
                )
            }

            Spacer(modifier = Modifier.weight(1f))

            PostDetailEngagementRow(detail, isLoading, isPreview, onShare)
        }
    }
}

/** The share button at the bar's end; a spinner replaces it while a share is being prepared. */
@Composable
internal fun PostDetailEngagementRow(
    detail: PostDetail,
    isLoading: Boolean,
    isPreview: Boolean,
    onShare: () -> Unit,
) {
    // Tapping is disabled while a share is being prepared and in preview mode. The accessibility
    // label is the share string followed by a space and the post title.
    Box(
        modifier = Modifier
            .size(48.dp)
            .clickable(enabled = !isLoading && !isPreview, role = Role.Button, onClick = onShare),
        contentAlignment = Alignment.Center,
    ) {
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_detail_share),
                contentDescription = stringResource(R.string.common_share) + " " + detail.title,
                tint = Color.Unspecified,
                modifier = Modifier.size(24.dp),
            )
        }
    }
}

/**
 * Any dismiss request, such as a back press or an outside tap, goes to onCancel.
 * PostDetailScreen's onCancel ignores these while a delete is running, so the dialog stays open
 * until the delete has finished.
 */
@Composable
internal fun PostDeleteConfirmDialog(
    isDeleting: Boolean,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    Dialog(
        onDismissRequest = onCancel,
    ) {
        PostDeleteConfirmContent(isDeleting, onCancel, onConfirm)
    }
}

/**
 * A post's page: the author bar, the images, title and text, the pattern button, who unlocked it,
 * and like, favourite and share at the bottom. Interactions that need an account go through
 * onRequireLogin / onRequireFollowLogin first.
 */
@Composable
internal fun PostDetailScreen(
    viewModelFactory: ViewModelProvider.Factory,
    postId: String,
    seedPost: PostSummary?,
    mainEntranceComplete: Boolean,
    currentUid: String?,
    isLoggedIn: Boolean,
    onBack: () -> Unit,
    onOpenProfile: (String, () -> Unit) -> Unit,
    onRequireLogin: (() -> Unit) -> Unit,
    onRequireFollowLogin: (() -> Unit) -> Unit,
    onOpenPattern: (String) -> Unit,
    onShareLoad: (String, (Result<PostShareContent?>) -> Unit) -> Job,
    onShareTarget: (ShareTarget, PostShareContent) -> ShareStatus,
    onShareCopy: (String, PostShareContent) -> Result<Unit>,
    onShareCardGenerate: (PostDetail, (Result<CommunityShareCard?>) -> Unit) -> Unit,
    onShareCardSave: (CommunityShareCard, (Result<Unit>) -> Unit) -> Unit,
    onOpenReport: (ReportTarget, () -> Unit) -> Unit,
    onOpenShop: () -> Unit,
    modifier: Modifier,
) {
    // The view model is keyed by postId, so each post gets its own instance in the current
    // ViewModelStoreOwner. Opening another postId does not reuse this post's state.
    val viewModel: PostDetailViewModel = viewModel(key = postId, factory = viewModelFactory)
    val state = viewModel.uiStateFlow.collectAsState()
    // Reading state.value here makes the whole screen recompose on every state emission.
    val uiState = state.value
    // The resources are captured once so the asynchronous share callbacks below can resolve toast
    // strings without a composable context.
    val resources = LocalContext.current.resources
    // The share and dialog flags are held with remember, so they survive recomposition but not a
    // configuration change. The image preview index and the unlock expansion use rememberSaveable
    // keyed on postId, so they are restored after recreation and reset when postId changes.
    val showDeleteConfirm = remember { mutableStateOf(false) }
    val showSharePanel = remember { mutableStateOf(false) }
    val shareCard = remember { mutableStateOf<CommunityShareCard?>(null) }
    val isPreparingShare = remember { mutableStateOf(false) }
    val isSavingShareCard = remember { mutableStateOf(false) }
    val postShareContent = remember { mutableStateOf<PostShareContent?>(null) }
    val postShareJob = remember { mutableStateOf<Job?>(null) }
    // Each startShare run increments this token and captures the new value. Callbacks that arrive
    // with an older value return immediately, so only the latest share attempt can update the UI.
    val shareOperationToken = remember { mutableStateOf(0) }
    var previewImageIndex by rememberSaveable(postId) { mutableStateOf<Int?>(null) }
    val unlockExpanded = rememberSaveable(postId) { mutableStateOf(false) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Holds the unlock action that is waiting for the user's confirmation. While it is non-null
    // the AlertDialog below is shown, and clearing it closes the dialog.
    var confirmUnlock by remember { mutableStateOf<(() -> Unit)?>(null) }

    // Each effect is keyed on the value it reacts to, so it restarts only when that value changes.
    // For example, the same interaction error text arriving twice in a row does not launch its
    // effect again.
    LaunchedEffect(mainEntranceComplete) { EntranceFrameSettler(mainEntranceComplete, viewModel).invoke() }
    val interactionError = uiState.interactionError?.asString()
    LaunchedEffect(interactionError) { InteractionErrorEffect(interactionError, viewModel).invoke() }
    LaunchedEffect(uiState.shouldExitAfterInitialLoadFailure) { ExitAfterInitialLoadFailureEffect(viewModel, onBack, state).invoke() }
    LaunchedEffect(uiState.unlockedDetailUrl) { PatternOpenEffect(state, viewModel, onOpenPattern).invoke() }
    InsufficientPointsEffect(state, viewModel, onOpenShop)
    DeleteSuccessEffect(state, viewModel, resources, onBack, showDeleteConfirm)
    UnlockErrorEffect(uiState.unlockUsersError?.asString(), viewModel)
    UnlockUsersLoadEffect(uiState.post, viewModel)
    ShareResetEffect(isLoggedIn, shareOperationToken, showSharePanel, shareCard, isPreparingShare, isSavingShareCard, postShareContent, postShareJob)

    val post = uiState.post
    // Before the post arrives, the function shows the preview layout and returns early, so none of
    // the Scaffold, dialogs or share panel are composed.
    if (post == null) {
        // Until the post arrives, the preview's cover (or a skeleton) stands in for it.
        Column(modifier = modifier) {
            PreviewAuthorBar(uiState.preview, onBack)
            BoxWithConstraints(modifier = Modifier.fillMaxWidth().aspectRatio(1f)) {
                val preview = uiState.preview
                if (preview != null) {
                    // The square box's maxWidth and maxHeight are passed to FitCoverImage in
                    // pixels. The preview's title serves as the image's accessibility label.
                    FitCoverImage(preview.cover.url, preview.title, constraints.maxWidth, constraints.maxHeight, true)
                } else {
                    PreviewSkeleton(Modifier.fillMaxSize())
                }
            }
        }
        return
    }
    // The screen counts as the owner only when a uid is present and equals the author's uid, so a
    // signed-out user (null uid) is never the owner. Being the owner hides the follow button,
    // enables deleting from the share panel and marks the pattern as enterable.
    val isOwner = currentUid != null && currentUid == post.author.uid
    // Trace: with the token at 3, a tap sets it to 4, turns on the spinner and starts onShareLoad,
    // whose Job is kept. If the user taps again, the token becomes 5, and both callbacks from the
    // first run see 4 and return. A null or failed load stops the spinner and shows a toast.
    // Otherwise the content is stored and the card is generated from the post. A null card shows a
    // toast; a card opens the panel.
    val startShare: () -> Unit = {
        CommunityAnalytics.logPostDetailButtonClick(post.id, post.author.uid, PostDetailAction.SHARE)
        val token = shareOperationToken.value + 1
        shareOperationToken.value = token
        isPreparingShare.value = true
        postShareJob.value = onShareLoad(post.id) { loaded ->
            val content = loaded.getOrNull()
            // A stale result returns before touching anything, including isPreparingShare, because
            // the newer run now owns that flag.
            if (token != shareOperationToken.value) return@onShareLoad
            if (content == null) {
                isPreparingShare.value = false
                ToastHelper.show(resources.getString(R.string.detail_share_prepare_failed))
                return@onShareLoad
            }
            postShareContent.value = content
            // Card generation receives the PostDetail, not the loaded share content. The panel
            // needs both, and it opens only after this second step succeeds.
            onShareCardGenerate(post) { generated ->
                if (token != shareOperationToken.value) return@onShareCardGenerate
                isPreparingShare.value = false
                shareCard.value = generated.getOrNull()
                if (shareCard.value == null) {
                    ToastHelper.show(resources.getString(R.string.detail_share_image_generate_failed))
                } else {
                    showSharePanel.value = true
                }
            }
        }
    }
    // Like, favourite, more and share all pass through onRequireLogin; following the author and
    // following unlock users pass through onRequireFollowLogin. So each action runs only after the
    // host has handled the login requirement. The author click opens the profile and logs
    // analytics in its completion callback.
    Scaffold(
        modifier = modifier,
        topBar = {
            PostAuthorBar(
                post = post,
                isFollowing = post.authorFollowing,
                showFollowButton = !isOwner,
                onBack = onBack,
                onAuthorClick = {
                    onOpenProfile(post.author.uid) {
                        CommunityAnalytics.logPostDetailButtonClick(post.id, post.author.uid, PostDetailAction.AUTHOR)
                    }
                },
                onFollowClick = { onRequireFollowLogin { viewModel.toggleFollow() } },
                onMoreClick = { onRequireLogin(startShare) },
            )
        },
        bottomBar = {
            PostDetailBottomBar(
                detail = post,
                isLoading = isPreparingShare.value,
                isPreview = false,
                onLike = { onRequireLogin { viewModel.toggleLike() } },
                onCollect = { onRequireLogin { viewModel.toggleFavorite() } },
                onShare = { onRequireLogin(startShare) },
            )
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = padding) {
            item(key = "cover") {
                // The pager gets the preview's cover when a preview exists, so the image already
                // shown before loading stays in place. Tapping a page stores its index, which
                // opens FullscreenImagePreview at the end of this function.
                DetailImagePager(post.coverImages, uiState.preview?.cover ?: post.cover, post.id) { index -> previewImageIndex = index }
            }
            item(key = "summary") {
                // The header's report callback opens the report flow for this post's id and title,
                // with an empty completion callback.
                with(PostDetailHeaderItem(post, isOwner) { onOpenReport(ReportTarget(post.id, post.title)) {} }) { Content() }
            }
            item(key = "pattern") {
                Box(modifier = Modifier.padding(horizontal = 15.dp, vertical = 8.dp)) {
                    // The unlock handler gets a lambda that, after the login check, stores the
                    // unlock action in confirmUnlock. So a tap on the locked button asks for
                    // confirmation before anything is spent.
                    PatternActionButton(
                        detail = post,
                        isEntered = isOwner || uiState.sessionUnlockedDetailUrl != null,
                        isUnlocking = uiState.isUnlocking,
                        onClick = UnlockClickHandler(post, currentUid.orEmpty(), onOpenPattern, { unlock -> onRequireLogin { confirmUnlock = unlock } }, state, viewModel),
                    )
                }
                with(PostDetailDividerItem(post)) { Content() }
            }
            // The unlock-users card and its rows are added only when the post has at least one
            // unlock.
            if (post.unlockCount > 0L) {
                item(key = "unlock-users-card") {
                    with(CommentListItem(post, uiState, unlockExpanded)) { Content() }
                }
                // Rows are keyed as "unlock-user-" followed by the uid, so a uid that appears
                // twice in unlockUsers would collide with another key in this LazyColumn.
                items(uiState.unlockUsers.size, key = { "unlock-user-${uiState.unlockUsers[it].uid}" }) { index ->
                    ItemListContent(
                        items = uiState.unlockUsers,
                        index = index,
                        isEditing = unlockExpanded,
                        uiState = uiState,
                        lifecycle = lifecycle,
                        selectedUid = currentUid.orEmpty(),
                        onUidLoaded = {},
                        onItemClick = { user -> onOpenProfile(user.uid) {} },
                        onItemSelect = { user -> onRequireFollowLogin(ToggleUnlockFollowAction(post, user, viewModel)) },
                    )
                }
                if (unlockExpanded.value) {
                    if (uiState.unlockUsersNextPage != null) {
                        // This item acts as a load-more trigger and exists only while the list is
                        // expanded and a next page is known.
                        item(key = "unlock-users-load-more") {
                            // The LazyColumn composes the trigger only when it comes into view.
                            // Keying the effect on the list size makes it fire again after each
                            // page is appended, as long as the trigger is still visible and a next
                            // page remains.
                            LaunchedEffect(uiState.unlockUsers.size) {
                                LoadMoreUnlockUsersAction(uiState, viewModel::loadMoreUnlockUsers)()
                            }
                        }
                    }
                }
            }
        }
    }
    // Confirming clears the dialog before calling the unlock, so a second tap cannot run it twice.
    // Dismissing or cancelling drops the pending action without unlocking.
    confirmUnlock?.let { unlock ->
        AlertDialog(
            onDismissRequest = { confirmUnlock = null },
            text = { Text(stringResource(R.string.detail_pattern_unlock_points_description, post.requiredPoints)) },
            confirmButton = {
                TextButton(onClick = { confirmUnlock = null; unlock() }) { Text(stringResource(R.string.detail_pattern_unlock_action)) }
            },
            dismissButton = { TextButton(onClick = { confirmUnlock = null }) { Text(stringResource(R.string.common_cancel)) } },
        )
    }
    // The card and content are copied into locals, so the panel's lambdas capture non-null values
    // even if the state is cleared later.
    val card = shareCard.value
    val content = postShareContent.value
    if (showSharePanel.value && card != null && content != null) {
        CommunitySharePanel(
            blueprint = card,
            isEnabled = !isSavingShareCard.value,
            onCopy = {
                onShareCopy(post.id, content).onSuccess {
                    ToastHelper.show(resources.getString(R.string.detail_share_link_copied))
                    // Only a successful copy closes the panel; a failed copy shows a toast and
                    // leaves the panel open.
                    showSharePanel.value = false
                }.onFailure { ToastHelper.show(resources.getString(R.string.detail_copy_failed)) }
            },
            onSave = {
                isSavingShareCard.value = true
                onShareCardSave(card) { saved ->
                    isSavingShareCard.value = false
                    // Saving disables the panel until the callback arrives. Either outcome shows a
                    // toast and leaves the panel open.
                    ToastHelper.show(resources.getString(if (saved.isSuccess) R.string.detail_image_saved else R.string.detail_image_save_failed))
                }
            },
            onDismiss = { showSharePanel.value = false },
            canDelete = isOwner,
            onDelete = {
                showSharePanel.value = false
                showDeleteConfirm.value = true
            },
        )
    }
    // This dialog is reached only through the owner-only delete action in the share panel. The
    // dismiss and cancel paths are blocked while isDeletingPost is true.
    if (showDeleteConfirm.value) {
        PostDeleteConfirmDialog(
            isDeleting = uiState.isDeletingPost,
            onCancel = { if (!uiState.isDeletingPost) showDeleteConfirm.value = false },
            onConfirm = viewModel::deletePost,
        )
    }
    // The preview receives every cover image URL and starts at the page that was tapped.
    // Dismissing it sets the index back to null.
    previewImageIndex?.let { index ->
        FullscreenImagePreview(
            images = post.coverImages.map { it.url },
            startIndex = index,
            title = post.title,
            onDismiss = { previewImageIndex = null },
        )
    }
}

/**
 * A 48dp-tall touch box, at least 48dp wide, with a small outlined pill aligned to its end, so the
 * tap area extends to the left of what is visible.
 */
@Composable
fun ReportButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .height(48.dp)
            .widthIn(min = 48.dp)
            .clickable(
                role = Role.Button,
                onClick = onClick
            ),
        contentAlignment = Alignment.CenterEnd
    ) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(15.dp))
                .border(0.8.dp, Color(0xFF8B8B8B), RoundedCornerShape(15.dp))
                .padding(horizontal = 5.dp, vertical = 2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_detail_report),
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = Color.Unspecified
            )
            Text(
                text = stringResource(R.string.common_report),
                color = Color(0xFF8B8B8B),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp
            )
        }
    }
}

/**
 * Enter expands from the top and fades in, both over 200ms. On exit the content shrinks towards
 * the top over 200ms while fading out in 150ms, so it becomes transparent before it has finished
 * collapsing.
 */
@Composable
fun UnlockUserAnimatedContent(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(
            animationSpec = tween(200),
            expandFrom = Alignment.Top
        ) + fadeIn(animationSpec = tween(200)),
        exit = shrinkVertically(
            animationSpec = tween(200),
            shrinkTowards = Alignment.Top
        ) + fadeOut(animationSpec = tween(150))
    ) {
        content()
    }
}

// 最多显示 4 个头像，其余人数以圆形角标显示
@Composable
fun UnlockUserAvatars(
    list: List<PatternUnlockUser>,
    count: Long
) {
    // The avatars come from the list, but the badge number comes from count. With count 10 and 6
    // users, 4 avatars are shown and the badge reads 6. With count 10 and 2 users, 2 avatars are
    // shown and the badge reads 8. With count 3 and 4 users, 4 avatars are shown and there is no
    // badge, because the negative 3-4 is raised to 0. Each avatar overlaps the previous one by
    // 6dp.
    val shown = list.take(4)
    Row(
        horizontalArrangement = Arrangement.spacedBy((-6).dp),
        verticalAlignment = Alignment.Top
    ) {
        shown.forEach { u ->
            AsyncImage(
                model = u.avatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFD9D9D9))
                    .border(2.dp, Color.White, CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        val remaining = (count - shown.size).coerceAtLeast(0L)
        if (remaining > 0L) {
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF333333))
                    .border(2.dp, Color.White, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.detail_unlock_users_remaining, remaining),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
