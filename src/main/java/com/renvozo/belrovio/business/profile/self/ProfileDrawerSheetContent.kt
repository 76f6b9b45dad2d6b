/*
 * Lays out the profile drawer sheet: an account header, a divider, then four navigation rows for
 * points, settings, invitation code and community. Each row forwards its click to a callback from
 * the caller.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding

/**
 * Holds no state of its own. All login and navigation handling lives in the callbacks passed in,
 * and session and hasCard go to the header unchanged.
 */
@Composable
fun ProfileDrawerSheetContent(
    session: AccountUiState,
    hasCard: Boolean,
    onLogin: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenPoints: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenInvite: () -> Unit,
    onOpenCommunity: () -> Unit,
) {
    // Fills the sheet and pads below the status bar so the header is not drawn under it. Items
    // stack from the top and align to the start.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .stableStatusBarsPadding(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        DrawerAccountHeader(
            session = session,
            hasCard = hasCard,
            onLogin = { onLogin() },
            onOpenProfile = onOpenProfile,
        )
        HorizontalDivider(thickness = 1.dp, color = dividerColor)
        DrawerItem(
            text = stringResource(R.string.profile_points_center),
            iconRes = R.drawable.ic_drawer_points,
            onClick = { onOpenPoints() },
        )
        DrawerItem(
            text = stringResource(R.string.profile_settings),
            iconRes = R.drawable.ic_drawer_settings,
            onClick = { onOpenSettings() },
        )
        DrawerItem(
            text = stringResource(R.string.profile_invitation_code),
            iconRes = R.drawable.ic_drawer_invite,
            onClick = { onOpenInvite() },
        )
        // The community label is a format string that takes the app name as its argument.
        DrawerItem(
            text = stringResource(
                R.string.profile_join_community,
                stringResource(R.string.app_name),
            ),
            iconRes = R.drawable.ic_drawer_community,
            onClick = { onOpenCommunity() },
        )
    }
}
