/*
 * Shows one notification in full. The official message header sits above a shadowed white card
 * with the title, a divider and the body. A bold points line is added when the notification
 * carries points. Calling the instance inside a composable renders it. The notification is fixed
 * at construction, so showing a different notification needs a new instance.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import dravozo.UserNotification

internal class NotificationDetailContent(
    private val notification: UserNotification
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            OfficialMessageHeader(notification)
            // Side and bottom padding inset the card, and the top padding is zero so the card sits
            // directly under the header.
            Column(
                modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(6.dp, RoundedCornerShape(12.dp))
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color.White)
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(text = notification.title, color = Color(4279308561), fontSize = 18.sp, fontWeight = FontWeight.Bold, lineHeight = 22.sp)
                    Spacer(Modifier.height(16.dp))
                    HorizontalDivider(thickness = 1.dp, color = dateColor)
                    Spacer(Modifier.height(16.dp))
                    Text(text = notification.content, color = Color(4281545523), fontSize = 14.sp, lineHeight = 22.sp)
                    // Zero or negative points hide both the spacer and the line. With points = 5,
                    // the line appears and shows 5.
                    if (notification.points > 0) {
                        Spacer(Modifier.height(18.dp))
                        // The points value fills the format argument of the sidebar_invite_points
                        // string.
                        Text(text = stringResource(R.string.sidebar_invite_points, notification.points), color = accentColor, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
