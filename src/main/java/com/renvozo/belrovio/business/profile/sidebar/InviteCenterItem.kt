/*
 * Draws the invite records card as one Compose block: a white rounded-corner column holding a
 * header row, a 12dp gap and one row per entry of saved.binders. The header pairs the records
 * title with a count summary. Each record row reports clicks through onRecordClick with that
 * record.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import dravozo.InviteCenter
import dravozo.InviteUser

/**
 * 邀请中心主体卡片：「邀请记录」+ 邀请数量统计摘要行 + 记录列表。
 *
 * 整张卡片作为 [LazyColumn] 的单个 item 一次渲染完毕。
 *
 * @param saved 邀请聚合数据。
 * @param onRecordClick 点击某条邀请记录。
 */
@Composable
fun LazyItemScope.InviteCenterItem(
    saved: InviteCenter,
    onRecordClick: (InviteUser) -> Unit,
) {
    // clip comes before background so the white fill takes the 18dp rounded shape, and the padding
    // after them insets the content inside the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Color.White)
            .padding(horizontal = 20.dp, vertical = 18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the title take all the space the summary does not need, which pushes
            // the summary to the right edge.
            Text(
                text = stringResource(R.string.sidebar_invite_records),
                modifier = Modifier.weight(1f),
                color = titleColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            val filledCount = stringResource(R.string.sidebar_invite_count_prefix)
            val countUnit = stringResource(R.string.sidebar_invite_count_person)
            // The summary is the prefix, a space, the bold accent-coloured bindCount, a space,
            // then the unit. With bindCount 5 it reads as the prefix string, a bold 5, then the
            // unit string. The count comes from bindCount, not from the size of binders.
            val summary = buildAnnotatedString {
                append(filledCount)
                append(" ")
                withStyle(SpanStyle(color = accentColor, fontWeight = FontWeight.Bold)) {
                    append(saved.bindCount.toString())
                }
                append(" ")
                append(countUnit)
            }
            Text(
                text = summary,
                color = Color(0xFF666666),
                fontSize = 12.sp,
            )
        }
        Spacer(Modifier.height(12.dp))
        saved.binders.forEachIndexed { index, record ->
            invitePersonRow(
                nickname = record.nickname,
                avatarUrl = record.avatarUrl,
                rewardPoints = record.rewardPoints,
                createdAt = record.createdAt,
                onClick = { onRecordClick(record) },
            )
            // Dividers go only between rows and never after the last one, so an empty binders list
            // draws no rows and no divider.
            if (index != saved.binders.lastIndex) {
                // The 52dp start padding makes each line begin 52dp in from the card's padded edge
                // rather than spanning the full width.
                HorizontalDivider(
                    modifier = Modifier.padding(start = 52.dp),
                    thickness = 1.dp,
                    color = Color(0xFFE5E5EA),
                )
            }
        }
    }
}
