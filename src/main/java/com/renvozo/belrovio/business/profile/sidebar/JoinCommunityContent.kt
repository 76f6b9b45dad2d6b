/*
 * Renders a full-height, centered panel that invites the user to join two community groups: a
 * welcome heading with the app name filled in, a subtitle, two QR cards side by side and two save
 * buttons held at the bottom. Only the first entry of each group list is used. An empty list gives
 * null, which the card receives unchanged and which disables the matching button. A save click
 * hands the chosen group to onCopyRequest, and while savingState holds true both buttons stay
 * disabled.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import dravozo.CommunityGroup
import dravozo.CommunityJoinDetail

/**
 * Shows the first WeChat and QQ community entries and delegates save
 * actions to the caller.
 */
@Composable
fun JoinCommunityContent(
    detail: CommunityJoinDetail,
    savingState: MutableState<Boolean>,
    onCopyRequest: (CommunityGroup) -> Unit,
) {
    // firstOrNull yields null on an empty list, and any further groups in either list are ignored.
    val wechatGroup = detail.wechatGroups.firstOrNull()
    val qqGroup = detail.qqGroups.firstOrNull()
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(modifier = Modifier.height(176.dp))
        // The app name is resolved first and passed as the format argument of the welcome string.
        Text(
            text = stringResource(
                R.string.sidebar_community_welcome,
                stringResource(R.string.app_name),
            ),
            color = Color(0xFF111827),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            lineHeight = 27.sp,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.sidebar_community_subtitle),
            color = Color(0xFF6B7280),
            fontSize = 14.sp,
            lineHeight = 17.sp,
        )
        Spacer(modifier = Modifier.height(40.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            CommunityQrCard(
                group = wechatGroup,
                titleText = stringResource(R.string.sidebar_community_wechat),
                subtitleText = stringResource(R.string.sidebar_community_wechat_english),
                subtitleColor = Color(0xFF07C160),
            )
            CommunityQrCard(
                group = qqGroup,
                titleText = stringResource(R.string.sidebar_community_qq),
                subtitleText = stringResource(R.string.sidebar_community_qq_english),
                subtitleColor = Color(0xFF12B7F5),
            )
        }
        // Weight 1 takes whatever height is left in the full-size Column, which pushes the button
        // row to the bottom; if the content above is taller than the screen, this spacer gets no
        // height.
        Spacer(modifier = Modifier.weight(1F))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The ?.let in onClick means a null group never reaches onCopyRequest, even if a click
            // gets through.
            CommunitySaveButton(
                text = stringResource(R.string.sidebar_community_save_wechat),
                enabled = wechatGroup != null && !savingState.value,
                onClick = { wechatGroup?.let(onCopyRequest) },
            )
            CommunitySaveButton(
                text = stringResource(R.string.sidebar_community_save_qq),
                enabled = qqGroup != null && !savingState.value,
                onClick = { qqGroup?.let(onCopyRequest) },
            )
        }
        // Keeps a 12dp gap between the buttons and the navigation-bar padding.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
