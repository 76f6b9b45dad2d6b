/*
 * Wraps one captured value and offers two invoke overloads, and which one may be called depends on
 * that value's type. The composable overload reads it as the current input text and draws a
 * bordered row with an icon, a hint while the text is empty, and the wrapped inner content. The
 * plain overload reads it as sidebar callbacks and asks the navigator to open the destination for
 * a notification. Calling the overload that does not match the captured value makes its cast
 * throw.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dravozo.UserNotification
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.profile.sidebar.navigation.toDestination
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

/**
 * Shared lambda holder. Mode 0 draws the invite-code input decoration for the text in [captured];
 * the other mode forwards an accepted notification to the sidebar navigation held in [captured].
 */
class InviteCodeInputLambda(
    val captured: Any?,
    val mode: Int,
) {
    @Composable
    operator fun invoke(inner: @Composable () -> Unit) {
        // Precondition: captured must be a non-null String for this overload, or the cast throws
        // before anything is drawn.
        val value = captured as String
        Row(
            modifier = Modifier
                .fillMaxSize()
                .border(1.dp, Color(0xFFE5E5EA), RoundedCornerShape(10.dp))
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The icon is decorative, so its null contentDescription leaves it out of
            // accessibility announcements.
            Icon(
                painter = painterResource(R.drawable.ic_sidebar_message_follow),
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF999999),
            )
            Spacer(modifier = Modifier.width(8.dp))
            // weight(1f) gives this box all the row width left after the 18dp icon and the 8dp
            // spacer, so the input fills the rest of the border.
            Box(modifier = Modifier.weight(1f)) {
                // The hint is drawn only while the text is empty, so typing one character hides
                // it. It comes before inner() in the same box, so the input draws on top of it.
                if (value.isEmpty()) {
                    Text(
                        text = stringResource(R.string.sidebar_invite_input_hint),
                        color = Color(0xFF999999),
                        fontSize = 14.sp,
                    )
                }
                // inner is called on every composition, with or without the hint, so the wrapped
                // content is never dropped.
                inner()
            }
        }
    }

    operator fun invoke(
        category: NotificationCategory,
        notification: UserNotification,
        onAccepted: () -> Unit,
    ) {
        // Same precondition for this overload: captured must be SidebarCallbacks, or the cast
        // throws.
        val callbacks = captured as SidebarCallbacks
        // onAccepted runs only when navigate returns true, so a destination the navigator refuses
        // triggers no callback.
        if (callbacks.navigator.navigate(notification.toDestination(category))) {
            onAccepted()
        }
    }
}
