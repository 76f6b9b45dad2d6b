package com.renvozo.belrovio.business.community.detail

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.style.NewAppTheme
import community.model.PatternUnlockUser

val unlockUsersCardBackground: Color = Color(0xFFF6F6F6)

/** 解锁用户卡片。 */
@Composable
fun UnlockUsersCard(
    postId: Long,
    users: List<PatternUnlockUser>,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // The chevron turns between 0 and 180 degrees over 200ms whenever expanded flips, so it points
    // the other way in each state.
    val arrowRotation by animateFloatAsState(
        targetValue = if (expanded) {
            180f
        } else {
            0f
        },
        animationSpec = tween(durationMillis = 200),
        label = "unlock-arrow",
    )
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                if (expanded) {
                    // While expanded only the top corners are rounded, so the bottom edge stays
                    // square; collapsed, all four corners use the same 15dp radius.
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
        // The whole header row, at least 62dp tall, is the single click target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 62.dp)
                .clickable(
                    role = Role.Button,
                    onClick = onClick,
                )
                .padding(horizontal = 15.dp),
            horizontalArrangement = if (expanded) {
                // Expanded hides the avatars, so the title and chevron are centred; collapsed,
                // SpaceBetween pushes the avatars to the far end.
                Arrangement.Center
            } else {
                Arrangement.SpaceBetween
            },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // postId is passed as a format argument of the title string.
                Text(
                    text = stringResource(
                        id = R.string.detail_unlock_users_inline_title,
                        postId,
                    ),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 16.sp,
                    lineHeight = 24.sp,
                    color = NewAppTheme.colors.contentPrimary,
                )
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
                unlockUserAvatars(users = users, postId = postId)
            }
        }
    }
}
