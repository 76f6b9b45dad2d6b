/*
 * Builds the profile settings screen and the about screen from Compose layout. SettingsScreen
 * stacks a fixed header over a scrollable list of rounded white groups, each filled with
 * SettingsMenuRow entries. Every row hands its tap to a callback from the caller, so this file
 * only draws and routes taps and holds no state. AboutBelrovioScreen draws a centered logo, the
 * app name and a version line under its own header. The three private colors below are shared by
 * both screens.
 */
package com.renvozo.belrovio.business.profile.self

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.business.profile.ProfilePage
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding
import pelnomex.PageStartEffect

/**
 * Page background behind both screens and both headers, so a header blends into the body below it.
 */
private val backgroundColor = Color(0xFFF4F5F7)
/**
 * Title color for menu rows and for the app name on the about screen.
 */
private val textColor = Color(0xFF222326)
private val subtitleColor = Color(0xFF8E8E93)

@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenAccountSecurity: () -> Unit,
    onOpenAbout: () -> Unit,
    onOpenSystemPermissions: () -> Unit,
    onRateApp: () -> Unit,
    onContactUs: () -> Unit,
    onOpenPolicy: (PolicyDocument) -> Unit,
    modifier: Modifier,
) {
    // Passes ProfilePage.SETTINGS to PageStartEffect before any layout is emitted, tying the
    // effect to this screen's id.
    PageStartEffect(ProfilePage.SETTINGS.pageId)

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header sits outside the scrolling column, so it stays pinned while the menu scrolls
        // beneath it.
        SettingsHeader(
            title = stringResource(R.string.profile_settings),
            onBack = onBack,
        )

        // weight(1f) gives the scroll area only the height left under the header. The padding
        // comes after verticalScroll, so the 12 dp margin scrolls with the content.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SettingsMenuGroup {
                SettingsMenuRow(
                    title = stringResource(R.string.profile_account_security),
                    iconRes = R.drawable.ic_settings_account,
                    onClick = onOpenAccountSecurity,
                )
            }
            // Groups are separate rounded cards, and these 12 dp spacers make the gaps between
            // them.
            Spacer(modifier = Modifier.height(12.dp))
            SettingsMenuGroup {
                // The title formats the app name into its string resource, so the label follows
                // R.string.app_name.
                SettingsMenuRow(
                    title = stringResource(R.string.settings_about_belrovio, stringResource(R.string.app_name)),
                    iconRes = R.drawable.ic_settings_about,
                    onClick = onOpenAbout,
                )
                // iconRes is null here, so this row gets no icon and no 8 dp spacer, and its title
                // starts right at the 12 dp row padding.
                SettingsMenuRow(
                    title = stringResource(R.string.settings_system_permissions),
                    iconRes = null,
                    onClick = onOpenSystemPermissions,
                )
                SettingsMenuRow(
                    title = stringResource(R.string.settings_rate_us),
                    iconRes = R.drawable.ic_settings_rate,
                    onClick = onRateApp,
                )
                SettingsMenuRow(
                    title = stringResource(R.string.settings_contact_us),
                    iconRes = R.drawable.ic_settings_contact,
                    onClick = onContactUs,
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            SettingsMenuGroup {
                // Policy rows pass their document; onOpenPolicy decides how it is shown.
                SettingsMenuRow(
                    title = stringResource(R.string.privacy_policy),
                    iconRes = R.drawable.ic_settings_terms,
                    onClick = { onOpenPolicy(PolicyDocument.PRIVACY_POLICY) },
                )
                // showDivider is false on the last row, so no line is drawn against the card's
                // rounded bottom edge.
                SettingsMenuRow(
                    title = stringResource(R.string.policy_user_agreement),
                    iconRes = R.drawable.ic_settings_terms,
                    onClick = { onOpenPolicy(PolicyDocument.USER_AGREEMENT) },
                    showDivider = false,
                )
            }
        }
    }
}

/**
 * Row-based header: the back target is a 48 dp box, and the title takes the weighted middle.
 */
@Composable
private fun SettingsHeader(
    title: String,
    onBack: () -> Unit,
) {
    // background comes before stableStatusBarsPadding, so the color also fills that padded area.
    // height comes after it, so the 52 dp bar sits within whatever space that modifier leaves.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .stableStatusBarsPadding()
            .height(52.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The clickable area is the whole 48 by 52 dp box, larger than the 24 dp icon, so the tap
        // target is easier to hit.
        Box(
            modifier = Modifier
                .width(48.dp)
                .height(52.dp)
                .clickable(onClick = onBack),
            contentAlignment = Alignment.CenterStart,
        ) {
            // Color.Unspecified leaves the drawable's own colors untinted. The content description
            // keeps the back control labeled for accessibility.
            Icon(
                painter = painterResource(R.drawable.ic_sidebar_back),
                contentDescription = stringResource(R.string.common_back),
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified,
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = title,
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 24.sp,
            modifier = Modifier.weight(1f),
        )
        // Reserves the same 48 dp on the right that the back box takes on the left.
        Spacer(modifier = Modifier.width(48.dp))
    }
}

@Composable
private fun SettingsMenuGroup(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // clip runs before background, so the white fill and any row ripples are both cut to the 20 dp
    // rounded shape.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

/**
 * A fixed 60 dp row with an optional icon, a title that takes the free width, and a trailing
 * chevron. Passing a null onClick leaves the row without the clickable modifier, so it gets no
 * ripple or click handling.
 */
@Composable
internal fun SettingsMenuRow(
    title: String,
    iconRes: Int?,
    onClick: (() -> Unit)?,
    showDivider: Boolean = true,
) {
    // Box instead of Row so the divider can be overlaid at the bottom without adding to the 60 dp
    // height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(60.dp)
            .then(
                if (onClick != null) {
                    Modifier.clickable(onClick = onClick)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon and its 8 dp gap appear together or not at all. With an icon the title
            // starts at 12 + 16 + 8 = 36 dp, and without one at 12 dp.
            if (iconRes != null) {
                Icon(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified,
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            // weight(1f) pushes the chevron to the right edge whatever the title length.
            Text(
                text = title,
                color = textColor,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                modifier = Modifier.weight(1f),
            )
            Icon(
                painter = painterResource(R.drawable.ic_drawer_chevron),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified,
            )
        }
        if (showDivider) {
            // Aligned BottomEnd with a 12 dp start padding, the 1 dp line runs from 12 dp to the
            // right edge over the row's last pixel row.
            HorizontalDivider(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(start = 12.dp),
                thickness = 1.dp,
                color = dividerColor,
            )
        }
    }
}

/**
 * Static about page with no callbacks besides back.
 */
@Composable
fun AboutBelrovioScreen(
    onBack: () -> Unit,
    modifier: Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AboutHeader(onBack = onBack)
        Spacer(modifier = Modifier.height(85.dp))
        Image(
            painter = painterResource(R.drawable.belrovio_logo),
            contentDescription = null,
            modifier = Modifier
                .size(106.dp)
                .clip(RoundedCornerShape(5.dp)),
        )
        Spacer(modifier = Modifier.height(11.dp))
        Text(
            text = stringResource(R.string.app_name),
            color = textColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 24.sp,
        )
        Spacer(modifier = Modifier.height(11.dp))
        // The version text is the literal "1.2.1" formatted into the settings_version resource.
        // The fixed 37 dp height overrides the 24 sp line height for layout.
        Text(
            text = stringResource(R.string.settings_version, "1.2.1"),
            color = subtitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            lineHeight = 24.sp,
            modifier = Modifier.height(37.dp),
        )
    }
}

/**
 * Box-based header, unlike SettingsHeader: the title is aligned to the center of the full width,
 * so the back button does not shift it.
 */
@Composable
private fun AboutHeader(onBack: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .stableStatusBarsPadding()
            .height(52.dp),
    ) {
        // padding comes before size here, so the 16 dp inset lies outside the 48 by 52 dp
        // clickable area and is not tappable.
        Box(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 16.dp)
                .size(48.dp, 52.dp)
                .clickable(onClick = onBack),
            contentAlignment = Alignment.CenterStart,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_sidebar_back),
                contentDescription = stringResource(R.string.common_back),
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified,
            )
        }
        // Same formatted title as the about row in SettingsScreen, so both read the same for any
        // app name.
        Text(
            text = stringResource(R.string.settings_about_belrovio, stringResource(R.string.app_name)),
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = 22.sp,
            modifier = Modifier.align(Alignment.Center),
        )
    }
}
