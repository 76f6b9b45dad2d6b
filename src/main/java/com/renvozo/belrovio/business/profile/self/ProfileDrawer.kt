/*
 * Builds the self-profile side drawer in Jetpack Compose. The drawer is a fixed-width modal sheet,
 * and its content receives the account state and every navigation callback unchanged.
 * DrawerAccountHeader reads AccountUiState to choose between logged-in and logged-out text, and
 * between an avatar image and an initial letter; a tap routes to profile or login depending on
 * loggedIn. DrawerItem draws one tappable menu row with a divider under it. File-level colors keep
 * text and dividers consistent across these pieces.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DrawerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import coil3.compose.AsyncImage
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.main.session.AccountUiState

/** 我的侧边栏 token。 */
private val textColorPrimary = Color(0xFF222326)
/**
 * Used only for the small subtitle line under the name in the header.
 */
private val textColorSecondary = Color(0xFF8B8B8B)

/**
 * Internal rather than private, so it can be reached anywhere in the module; DrawerItem draws its
 * bottom divider with it.
 */
internal val dividerColor = Color(0xFFE6E8EB)

/**
 * Header is a fixed 169dp tall and its content is anchored bottom-start. After 30dp top and 25dp
 * bottom padding, 114dp remains, so the 72dp avatar row sits at the bottom with about 42dp of
 * empty space above it.
 */
@Composable
fun DrawerAccountHeader(
    session: AccountUiState,
    hasCard: Boolean,
    onLogin: () -> Unit,
    onOpenProfile: () -> Unit,
) {
    // Keyed on session and both callbacks so the lambda is rebuilt when the login state changes;
    // without the keys, a lambda captured while logged out would keep calling onLogin after
    // sign-in.
    val onHeaderClick = remember(session, onOpenProfile, onLogin) {
        { if (session.loggedIn) onOpenProfile() else onLogin() }
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(169.dp)
            .clickable(onClick = onHeaderClick)
            .padding(start = 30.dp, top = 30.dp, end = 30.dp, bottom = 25.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The grey background fills the circle behind the image until it draws, and also sits
            // behind the fallback letter.
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .clip(CircleShape)
                    .background(Color(0xFFC4C4C4)),
                contentAlignment = Alignment.Center,
            ) {
                // A URL that is empty or only whitespace counts as missing and falls through to
                // the text fallback.
                if (session.avatarUrl.isNotBlank()) {
                    AsyncImage(
                        model = session.avatarUrl,
                        contentDescription = stringResource(R.string.profile_avatar_description),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // Shows the first character of displayName, for example "Alice" gives "A"; an
                    // empty displayName falls back to the common_me string. This branch does not
                    // check loggedIn.
                    Text(
                        text = session.displayName.firstOrNull()?.toString()
                            ?: stringResource(R.string.common_me),
                        color = textColorPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
            Spacer(Modifier.width(16.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // weight(1f, fill = false) lets a long name shrink and ellipsize to keep room
                    // for the badge, while a short name keeps its natural width so the badge sits
                    // right after it.
                    Text(
                        text = if (session.loggedIn) {
                            session.displayName
                        } else {
                            stringResource(R.string.profile_login_register)
                        },
                        modifier = Modifier.weight(1f, fill = false),
                        color = textColorPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        lineHeight = 22.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Both conditions are required: hasCard alone shows no badge while logged out.
                    if (session.loggedIn && hasCard) {
                        Spacer(Modifier.width(8.dp))
                        // Color.Unspecified keeps the drawable's own colors instead of tinting it
                        // one flat color.
                        Icon(
                            painter = painterResource(R.drawable.ic_drawer_pro_badge),
                            contentDescription = stringResource(R.string.profile_pro_badge),
                            modifier = Modifier.size(width = 40.dp, height = 17.dp),
                            tint = Color.Unspecified,
                        )
                    }
                }
                Spacer(Modifier.height(6.dp))
                // When logged in, userId is formatted into the uid string resource; otherwise a
                // sync hint shows in the same single ellipsized line.
                Text(
                    text = if (session.loggedIn) {
                        stringResource(R.string.profile_drawer_uid, session.userId)
                    } else {
                        stringResource(R.string.profile_sync_hint)
                    },
                    color = textColorSecondary,
                    fontSize = 12.sp,
                    lineHeight = 15.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Row layout is a 24dp icon, a label weighted to take the remaining width, then a 14dp chevron.
 * tint colors the icon and label but never the chevron.
 */
@Composable
fun DrawerItem(
    text: String,
    iconRes: Int,
    onClick: () -> Unit,
    tint: Color = textColorPrimary,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = tint,
        )
        Spacer(Modifier.width(12.dp))
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = tint,
            fontSize = 15.sp,
            lineHeight = 18.sp,
        )
        Icon(
            painter = painterResource(R.drawable.ic_drawer_chevron),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = Color.Unspecified,
        )
    }
    // Emitted as a sibling of the Row, not inside it, so it lands in the caller's layout; in a
    // Column it stacks directly below the row.
    HorizontalDivider(
        thickness = 1.dp,
        color = dividerColor,
    )
}

/**
 * Wraps the sheet content in a 280dp white, square-cornered modal drawer sheet and passes state
 * and callbacks straight through.
 */
@Composable
fun ProfileDrawer(
    drawerState: DrawerState,
    session: AccountUiState,
    hasCard: Boolean,
    onLogin: () -> Unit,
    onOpenProfile: () -> Unit,
    onOpenPoints: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenInvite: () -> Unit,
    onOpenCommunity: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Zero window insets let the sheet draw under the system bars, so any inset spacing has to
    // come from the content.
    ModalDrawerSheet(
        drawerState = drawerState,
        modifier = modifier
            .width(280.dp)
            .fillMaxHeight(),
        drawerShape = RectangleShape,
        drawerContainerColor = Color.White,
        windowInsets = WindowInsets(0, 0, 0, 0),
    ) {
        // Every argument is forwarded unchanged; this wrapper only adds the sheet's size, shape
        // and color.
        ProfileDrawerSheetContent(
            session = session,
            hasCard = hasCard,
            onLogin = onLogin,
            onOpenProfile = onOpenProfile,
            onOpenPoints = onOpenPoints,
            onOpenSettings = onOpenSettings,
            onOpenInvite = onOpenInvite,
            onOpenCommunity = onOpenCommunity,
        )
    }
}
