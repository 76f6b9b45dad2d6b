package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import community.model.PostDetail
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import com.renvozo.belrovio.foundation.style.NewAppTheme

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
    // The background is applied before the status bar padding, so the top inset area is filled
    // with the same color as the bar.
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
            // The weighted left group takes all width the right-hand buttons leave over, so those
            // buttons keep their full size.
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack) {
                    // Color.Unspecified keeps the drawable's own colors instead of tinting it.
                    Icon(
                        painter = painterResource(R.drawable.ic_detail_back),
                        contentDescription = stringResource(R.string.common_back),
                        tint = Color.Unspecified,
                        modifier = Modifier.size(24.dp),
                    )
                }
                // The avatar and the nickname form one click area for onAuthorClick, separate from
                // the back button.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = onAuthorClick),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // There is no content description because the nickname beside the avatar
                    // already names the author.
                    AsyncImage(
                        model = post.author.avatarUrl,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                    // The weight and single ellipsized line make a long nickname get cut off
                    // instead of pushing the avatar or the buttons.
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
                // When hidden, the follow control takes no space and the more button sits at the
                // right edge.
                if (showFollowButton) {
                    // This outer box gives the follow control a touch target of at least 56dp,
                    // although the visible pill is only 24dp high.
                    Box(
                        modifier = Modifier
                            .defaultMinSize(minWidth = 56.dp, minHeight = 56.dp)
                            .clickable(
                                role = Role.Button,
                                onClick = onFollowClick,
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Border and text color switch together with isFollowing. Only the
                        // "follow" state uses the accent color.
                        val borderColor = if (isFollowing) BorderColor else AccentColor
                        val textColor = if (isFollowing) FitCoverColor else AccentColor
                        Box(
                            modifier = if (isFollowing) {
                                // The "following" pill has no fixed width. It grows with its label
                                // plus 12dp on each side, and has a dark fill with a neutral
                                // border.
                                Modifier
                                    .height(24.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(BackgroundColor)
                                    .border(1.dp, borderColor, RoundedCornerShape(12.dp))
                                    .padding(horizontal = 12.dp)
                            } else {
                                // The "follow" pill is a fixed 48 by 24dp with only an accent
                                // border, so the bar background shows through it.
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
                // The 48dp box makes a touch target larger than the 24dp icon.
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
        // The divider sits below the bar row, inside the padded column.
        HorizontalDivider(
            color = DividerColor,
        )
    }
}
