package com.renvozo.belrovio.business.community.detail

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import community.model.PatternUnlockUser

@Composable
fun ReportButton(onClick: () -> Unit) {
    // The outer Box keeps a 48dp touch target even though the visible pill is smaller. CenterEnd
    // pins the pill to the right edge of that area.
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
            // Color.Unspecified keeps the drawable's own colors instead of tinting it.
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

@Composable
fun UnlockUserAnimatedContent(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Both directions are anchored at the top. The exit fade takes 150ms against a 200ms shrink,
    // so the content is gone before the collapse ends.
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
    // take(4) also accepts shorter lists, including an empty one.
    val shown = list.take(4)
    // Negative spacing overlaps each avatar by 6dp. The white borders keep the edges apart.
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
        // count is the total, so the badge shows everyone not drawn. With count 10 and 6 users in
        // the list, 4 are shown and 6 remain. If count is below the number shown, the result is
        // clamped to 0 and no badge appears.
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
