/*
 * Compose building blocks for the share sheet: ShareActionPanel draws a full-width surface with
 * rounded top corners and hosts caller-supplied actions, and ShareActionItem draws one circular
 * icon button with a one-line label. Colors come from NewAppTheme, and each item's enabled flag
 * controls whether it reacts to taps.
 */
package com.renvozo.belrovio.business.share

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.renvozo.belrovio.foundation.style.NewAppTheme

/**
 * One action: a 40dp circle holding a 20dp tinted icon, above a 10sp label; the label is also the
 * icon's content description for accessibility.
 */
@Composable
internal fun ShareActionItem(
    label: String,
    iconResId: Int,
    enabled: Boolean,
    primary: Boolean = false,
    showDivider: Boolean,
    onClick: () -> Unit,
) {
    // The minimum size keeps the tap area at least 50 by 59dp; when enabled is false, taps are
    // ignored but the item still draws with its normal colors.
    Column(
        modifier = Modifier
            .widthIn(min = 50.dp)
            .heightIn(min = 59.dp)
            .clickable(enabled = enabled, onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(5.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(NewAppTheme.colors.backgroundSecondary, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = label,
                modifier = Modifier.size(20.dp),
                tint = NewAppTheme.colors.contentPrimary,
            )
            // When primary is true, a 25dp progress ring is drawn centred over the icon, inside
            // the 40dp circle.
            if (primary) {
                CircularProgressIndicator(
                    modifier = Modifier.size(25.dp),
                    color = NewAppTheme.colors.contentPrimary,
                    strokeWidth = 2.dp,
                )
            }
        }
        // maxLines = 1 cuts a long label to a single line.
        Text(
            text = label,
            color = NewAppTheme.colors.contentPrimary,
            fontSize = 10.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 14.sp,
            maxLines = 1,
        )
    }
}

/**
 * Container with rounded top corners and square bottom corners; actions() lays out its own items,
 * since the Surface adds no row or column.
 */
@Composable
internal fun ShareActionPanel(
    enabled: Boolean,
    actions: @Composable () -> Unit
) {
    // The top corner radius is 15dp when enabled and 16dp otherwise.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            // Consumes taps so they don't reach the content behind the panel.
            .clickable {},
        shape = RoundedCornerShape(
            topStart = 15.dp.takeIf { enabled } ?: 16.dp,
            topEnd = 15.dp.takeIf { enabled } ?: 16.dp,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        color = NewAppTheme.colors.backgroundPrimary,
    ) {
        actions()
    }
}
