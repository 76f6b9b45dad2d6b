/*
 * Draws one user row of the unlock-users card and reports that row's uid while the lifecycle is
 * started. Each row is styled by its position in uiState.unlockUsers so that consecutive rows look
 * like one card. The first row gets top padding, the last gets rounded bottom corners and bottom
 * padding, and every other row ends with a divider. Whether the row is selected, or has an
 * operation in progress, comes from comparing its uid with selectedUid and with
 * uiState.unlockUsersOperatingUid.
 */
package com.renvozo.belrovio.business.community.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import community.model.PatternUnlockUser

@Composable
internal fun PostItemContent(
    index: Int,
    uiState: PostDetailUiState,
    item: PatternUnlockUser,
    lifecycle: Lifecycle,
    selectedUid: String,
    onUidLoaded: (String) -> Unit,
    onItemClick: (PatternUnlockUser) -> Unit,
    onItemSelect: (PatternUnlockUser) -> Unit
) {
    // Order matters here: the outer horizontal padding sits outside the clipped background, and
    // the inner padding sits inside it. Position checks use uiState.unlockUsers, so index must
    // refer to that list. For example, with 3 users, index 0 gets 15dp top padding and index 2
    // gets rounded bottom corners and 15dp bottom padding.
    Column(
        modifier = Modifier
            .padding(horizontal = 15.dp)
            .fillMaxWidth()
            .clip(
                if (index == uiState.unlockUsers.lastIndex)
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 15.dp,
                        bottomStart = 15.dp
                    )
                else
                    RoundedCornerShape(0.dp)
            )
            .background(unlockUsersCardBackground)
            .padding(
                start = 15.dp,
                top = if (index == 0) 15.dp else 0.dp,
                end = 15.dp,
                bottom = if (index == uiState.unlockUsers.lastIndex) 15.dp else 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val isSelected = item.uid == selectedUid
        val isOperating = item.uid == uiState.unlockUsersOperatingUid

        // Keyed on uid and lifecycle so the effect restarts when the row shows a different user.
        // onUidLoaded runs each time the lifecycle reaches STARTED, so it can fire more than once
        // for the same row.
        LaunchedEffect(item.uid, lifecycle) {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                onUidLoaded(item.uid)
            }
        }

        PatternUnlockUserRow(
            user = item,
            isCurrentUser = isSelected,
            isFollowDisabled = isOperating,
            onRowClick = { onItemClick(item) },
            onFollowClick = { onItemSelect(item) }
        )

        if (index != uiState.unlockUsers.lastIndex) {
            HorizontalDivider(
                color = unlockRowDividerColor
            )
        }
    }
}
