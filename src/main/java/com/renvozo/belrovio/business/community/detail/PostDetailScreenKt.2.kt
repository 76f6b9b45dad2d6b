package com.renvozo.belrovio.business.community.detail

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.NewAppTheme
import community.model.PatternUnlockUser

private const val pageCountLimit = 4

/** 分割线和描边的底色。 */
private val dividerColor = Color(0xFFEEEEEE)

/** 描边和浅色表面的主色值。 */
private val accentColor = Color(0xFF2688EB)

/** 默认页面背景色。 */
private val backgroundColor = Color(0xFFFFFFFF)
/** 行级动作和聚焦状态共用的描边。 */
private val borderColor = Color(0xFFE7E5E4)

/** 浅灰表面，用于低强调区域。 */
private val fitCoverColor = Color(0xFFF5F5F5)

/** 禁用控件的提示文字颜色。 */
private val disabledColor = Color(0xFFA6A6A6)

/** 次文案和说明复用的文字颜色。 */
private val declarationTextColor = Color(0xFF5E5E5E)

/** 解锁用户行：头像（无头像时显示昵称首字）、昵称与说明，非当前用户时显示关注按钮。 */
@Composable
fun PatternUnlockUserRow(
    user: PatternUnlockUser,
    isCurrentUser: Boolean,
    isFollowDisabled: Boolean,
    onRowClick: () -> Unit,
    onFollowClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 53.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ){
        // weight(1f) gives this row all the width the follow button leaves. Its click area covers
        // the avatar and text only, so a tap on the follow button never also fires onRowClick.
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
                    // A null, empty or whitespace-only URL shows the nickname's first character.
                    // An empty nickname shows an empty string.
                    user.avatarUrl.isNullOrBlank() -> {
                        Text(
                            text = user.nickname.firstOrNull()?.toString().orEmpty(),
                            color = declarationTextColor,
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
                    color = declarationTextColor,
                    fontSize = 10.sp,
                    lineHeight = 22.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // Users cannot follow themselves, so the button and its spacer are left out entirely for
        // the current user.
        if (!isCurrentUser) {
            Spacer(modifier = Modifier.width(12.dp))
            // The outer 80x48dp box is the touch target, larger than the 71x32dp pill drawn inside
            // it. isFollowDisabled blocks taps but keeps the button visible.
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
                val isFollowing = user.isFollowing
                Box(
                    modifier = Modifier
                        .size(width = 71.dp, height = 32.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .then(
                            if(isFollowing){
                                Modifier.background(accentColor)
                            } else {
                                Modifier.border(1.dp, accentColor, RoundedCornerShape(16.dp))
                            }
                        ),
                    contentAlignment = Alignment.Center
                ){
                    Text(
                        text = stringResource(id = if(isFollowing) R.string.common_following else R.string.common_follow),
                        color = if(isFollowing) Color.White else accentColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }
        }

    }
}

/**
 * This is the report dialog. The caller owns the selected reason and the enabled state; this
 * composable only reports changes and button taps.
 */
@Composable
private fun PatternReportDialog(
    reports: List<CommunityReportReason>,
    selectedReason: String?,
    isSubmitEnabled: Boolean,
    onReasonChange: (String) -> Unit,
    onCancel: () -> Unit,
    onSubmit: () -> Unit
) {
    // usePlatformDefaultWidth = false lets the card's fillMaxWidth span the dialog window. A back
    // press or an outside tap goes to onCancel, the same as the Cancel button.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = backgroundColor),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ) {
                Text(
                    text = stringResource(R.string.detail_report_dialog_title),
                    color = declarationTextColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                // The reason list scrolls so that a long list stays within the dialog.
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // Selection is matched by title. Two reasons with the same title highlight
                    // together and report the same value.
                    reports.forEach { report ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onReasonChange(report.title) },
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(20.dp)
                                    .clip(CircleShape)
                                    .background(
                                        if (selectedReason == report.title) {
                                            NewAppTheme.colors.textDark
                                        } else {
                                            dividerColor
                                        }
                                    )
                                    .padding(if (selectedReason == report.title) 4.dp else 0.dp)
                            )

                            Text(
                                text = report.title,
                                color = declarationTextColor,
                                fontSize = 14.sp
                            )
                        }
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp)
                            .border(
                                width = 1.dp,
                                color = dividerColor,
                                shape = RoundedCornerShape(20.dp)
                            )
                            .clickable(onClick = onCancel),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.common_cancel),
                            color = NewAppTheme.colors.contentPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }

                    // isSubmitEnabled only gates the click. The background stays textDark either
                    // way.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .height(40.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .background(NewAppTheme.colors.textDark)
                            .clickable(
                                enabled = isSubmitEnabled,
                                onClick = onSubmit
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.common_submit),
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }
    }
}

/**
 * This is the page dots for the detail pager. The selected dot and up to two neighbors on each
 * side are visible; the rest are hidden.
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
        // Only dots within two places of selectedIndex get a nonzero alpha. Every other dot is
        // transparent but still takes its 4dp slot, so the row width depends on count alone. If
        // selectedIndex is out of range, only the in-range dots near it show.
        repeat(count) { index ->
            val dotAlpha = when (index) {
                selectedIndex -> 0.1f
                selectedIndex - 1 -> 0.07f
                selectedIndex - 2 -> 0.07f
                selectedIndex + 1 -> 0.07f
                selectedIndex + 2 -> 0.07f
                else -> 0f
            }
            // The final white alpha is dotAlpha times a factor. For example, the selected dot is
            // 0.1 * 2 = 0.2, dots at ±1 are 0.07 * 2.5 = 0.175, and dots at ±2 are 0.07 * 3.2 =
            // 0.224.
            val smallDotColorAlpha = when (index) {
                selectedIndex ->  dotAlpha * 2
                selectedIndex - 1, selectedIndex + 1 -> dotAlpha * 2.5f

                selectedIndex - 2, selectedIndex + 2 -> dotAlpha * 3.2f
                else -> 0f
            }
            // This is called once per index, in a fixed order, so each dot keeps its own animation
            // state. When selectedIndex changes, each dot fades to its new alpha instead of
            // jumping.
            val smallDotColor by animateColorAsState(Color.White.copy(alpha = smallDotColorAlpha))
            // The spacer goes only between dots. Total width is count * 4dp + (count - 1) * 4dp,
            // so five dots take 36dp.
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
