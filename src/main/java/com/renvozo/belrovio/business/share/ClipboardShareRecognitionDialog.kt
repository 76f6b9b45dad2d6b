/*
 * Shows a full-screen Compose dialog that previews a post or profile recognized from a share, with
 * one primary action and a "later" dismiss. The entry composable picks the analytics action from
 * preview.type and reports a show event once the dialog has drawn a frame. Back presses, outside
 * touches, scrim taps and the later button all go through reportDismissAndClose, which records
 * LATER at most once per preview type and targetId. The card body switches on the same type to
 * choose the post or profile layout and the primary label. Shared colours and count formatting sit
 * at the bottom.
 */
package com.renvozo.belrovio.business.share

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import share.ShareRecognitionPreview
import com.renvozo.belrovio.business.share.model.ShareRecognitionPreviewType
import java.util.Locale

@Composable
fun ClipboardShareRecognitionDialog(
    preview: ShareRecognitionPreview,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyed on type and targetId, so the flag starts again at false when a different preview is
    // shown but survives recomposition of the same one. This stops a second dismiss path, such as
    // a back press after a scrim tap, from logging LATER twice.
    val dismissReported = remember(preview.type, preview.targetId) { mutableStateOf(false) }
    // This is an exhaustive when with no else branch. A new preview type therefore needs a branch
    // here, in the content switch and in the primary label choice before the code compiles.
    val primaryAction = when (preview.type) {
        ShareRecognitionPreviewType.POST -> ShareRecognitionAction.VIEW_POST
        ShareRecognitionPreviewType.PROFILE -> ShareRecognitionAction.VISIT_PROFILE
    }

    // The effect uses the same keys as the flag, so a new preview reports its own show event.
    // Waiting one frame means the event is sent only after the dialog has composed at least once.
    LaunchedEffect(preview.type, preview.targetId) {
        withFrameNanos { /* 等待下一帧 */ }
        ShareSkipAnalytics.reportSkipPopShow(preview)
    }

    // With the platform default width off, the content can fill the whole window, which lets the
    // scrim column cover the full screen.
    Dialog(
        onDismissRequest = { reportDismissAndClose(preview, onDismiss, dismissReported) },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // The primary click logs its own action and does not set the dismiss flag. A later dismiss
        // of the same preview would still log LATER.
        ShareRecognitionDialogContent(
            preview = preview,
            onPrimaryAction = {
                ShareSkipAnalytics.reportSkipPopClick(preview, primaryAction)
                onPrimaryAction()
            },
            onDismiss = { reportDismissAndClose(preview, onDismiss, dismissReported) },
        )
    }
}

@Composable
private fun ShareRecognitionDialogContent(
    preview: ShareRecognitionPreview,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    // This outer column is the dimmed scrim. Tapping anywhere on it dismisses the dialog, and the
    // null indication suppresses the ripple.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.72f))
            .padding(horizontal = 18.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = onDismiss,
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The card has an empty clickable so that taps inside it are consumed here. Without it,
        // those taps would reach the scrim's handler and close the dialog.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(Color.White)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                )
                .padding(start = 18.dp, top = 18.dp, end = 18.dp, bottom = 18.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_share_recognition_brand),
                contentDescription = stringResource(R.string.app_name),
                modifier = Modifier.height(24.dp),
                contentScale = ContentScale.Fit,
            )
            when (preview.type) {
                ShareRecognitionPreviewType.POST -> PostRecognitionContent(preview)
                ShareRecognitionPreviewType.PROFILE -> ProfileRecognitionContent(preview)
            }
            RecognitionActions(
                primaryText = when (preview.type) {
                    ShareRecognitionPreviewType.POST -> stringResource(R.string.clipboard_share_view_post)
                    ShareRecognitionPreviewType.PROFILE -> stringResource(R.string.clipboard_share_visit_profile)
                },
                onPrimaryAction = onPrimaryAction,
                onDismiss = onDismiss,
            )
        }
    }
}

@Composable
internal fun PostRecognitionContent(
    preview: ShareRecognitionPreview,
) {
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(R.string.clipboard_share_creator_post, preview.creatorName),
        color = TitleColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
    // The grey background fills the 260dp frame while the cover is loading or when coverUrl yields
    // no image, so the card height stays fixed.
    AsyncImage(
        model = preview.coverUrl,
        contentDescription = preview.title,
        modifier = Modifier
            .fillMaxWidth()
            .height(260.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(AvatarBackgroundColor),
        contentScale = ContentScale.Crop,
    )
    // The title row is left out when the title is null or only whitespace, which avoids an empty
    // text taking up the 16dp spacing.
    if (!preview.title.isNullOrBlank()) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = preview.title,
            color = TitleColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 21.sp,
        )
    }
}

@Composable
private fun ProfileRecognitionContent(
    preview: ShareRecognitionPreview,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        RecognitionAvatar(preview.avatarUrl)
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Text(
                text = stringResource(
                    R.string.clipboard_share_creator_profile,
                    preview.creatorName,
                ),
                color = TitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            if (!preview.bio.isNullOrBlank()) {
                Text(
                    text = preview.bio,
                    color = SubtitleColor,
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // Copying the counts into local vals lets the null checks below smart-cast them to
            // Long for formatCount.
            val followerCount = preview.followerCount
            val postCount = preview.postCount
            // The stats row is composed only when at least one count exists, so a profile with no
            // counts gets no blank row.
            if (followerCount != null || postCount != null) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    if (followerCount != null) {
                        RecognitionStat(
                            text = stringResource(
                                R.string.clipboard_share_follower_count,
                                formatCount(followerCount),
                            ),
                            iconRes = R.drawable.ic_share_profile_users,
                        )
                    }
                    if (postCount != null) {
                        RecognitionStat(
                            text = stringResource(
                                R.string.clipboard_share_post_count,
                                formatCount(postCount),
                            ),
                            iconRes = R.drawable.ic_share_profile_posts,
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun RecognitionActions(
    primaryText: String,
    onPrimaryAction: () -> Unit,
    onDismiss: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A 44dp height with a 22dp corner radius gives the button fully rounded ends.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(ActionBackgroundColor)
                .clickable(onClick = onPrimaryAction),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = primaryText,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // The later button has a fixed 27dp height and uses the same dismiss callback as the
        // scrim, so it also passes through the one-time LATER report.
        Box(
            modifier = Modifier
                .height(27.dp)
                .clickable(onClick = onDismiss)
                .padding(horizontal = 12.dp, vertical = 4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.clipboard_share_later),
                color = LaterButtonColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
internal fun RecognitionAvatar(
    avatarUrl: String?,
) {
    AsyncImage(
        model = avatarUrl,
        contentDescription = null,
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(AvatarBackgroundColor),
        contentScale = ContentScale.Crop,
    )
}

@Composable
internal fun RecognitionStat(
    text: String,
    iconRes: Int,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = SubtitleColor,
        )
        Text(
            text = text,
            color = SubtitleColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}

/**
 * The flag only limits the analytics event. onDismiss runs on every call, so the caller must cope
 * with being asked to close more than once.
 */
private fun reportDismissAndClose(
    preview: ShareRecognitionPreview,
    onDismiss: () -> Unit,
    dismissReported: MutableState<Boolean>,
) {
    if (!dismissReported.value) {
        dismissReported.value = true
        ShareSkipAnalytics.reportSkipPopClick(preview, ShareRecognitionAction.LATER)
    }
    onDismiss()
}

/**
 * Counts below 1000 print as they are, and so do negative counts. Otherwise the count is divided
 * by 1000 and formatted to one decimal with Locale.US, which keeps a dot separator on every
 * device, and a trailing ".0" is removed. For example, 999 gives "999", 1000 gives "1.0" and then
 * "1k", and 1250 gives "1.3k". There is no larger unit, so 2,000,000 gives "2000k".
 */
private fun formatCount(count: Long): String {
    if (count < 1_000L) {
        return count.toString()
    }
    val value = count / 1_000.0
    return String.format(Locale.US, "%.1f", value).removeSuffix(".0") + "k"
}

/**
 * Each value is 0xAARRGGBB with alpha FF, so every colour is fully opaque. The scrim gets its
 * transparency separately from the 0.72 alpha copy.
 */
private val TitleColor = Color(0xFF111111)
private val SubtitleColor = Color(0xFF666666)
private val LaterButtonColor = Color(0xFF999999)
private val ActionBackgroundColor = Color(0xFF6662FF)
private val AvatarBackgroundColor = Color(0xFFD9D9D9)
