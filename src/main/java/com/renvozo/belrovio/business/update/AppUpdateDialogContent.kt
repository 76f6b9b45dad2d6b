/*
 * Draws a fixed-width update prompt: a title, a message chosen by whether the update is forced, a
 * full-width update button, and a later link only for optional updates. Each tap goes straight to
 * the matching callback. The composable keeps no state of its own, so showing or hiding the prompt
 * is up to the caller.
 */
package com.renvozo.belrovio.business.update

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * 更新提示弹窗内容，负责展示强制或可选更新样式。
 */
@Composable
internal fun AppUpdateDialogContent(
    isForced: Boolean,
    onUpdateClick: () -> Unit,
    onLaterClick: () -> Unit,
) {
    // Clip comes before background, so the white fill follows the 32 dp rounded corners. Padding
    // comes last, so it insets the content inside that fill rather than outside it.
    Column(
        modifier = Modifier.width(280.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(Color.White)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.update_dialog_title),
            color = Color(0xFF222326),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        // A forced update gets its own message text. Any other update shows the regular message.
        Text(
            text = if (isForced) {
                stringResource(R.string.update_dialog_force_message)
            } else {
                stringResource(R.string.update_dialog_message)
            },
            color = Color(0xFF222326),
            fontSize = 14.sp,
            lineHeight = 22.sp,
        )
        Spacer(Modifier.height(16.dp))
        // The 999 dp radius is far more than half the 44 dp height, so both ends of the button
        // render as full semicircles. Clipping before clickable keeps the touch ripple inside that
        // pill shape.
        Box(
            modifier = Modifier.fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color(0xFF73C5FF))
                .clickable(onClick = onUpdateClick),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.update_dialog_now),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
        // When the update is forced there is no later option, so updating is the only action the
        // prompt offers.
        if (!isForced) {
            // With bottom alignment in a 31 dp box, the text sits at the bottom and the empty
            // space above it still counts as part of the tap area.
            Box(
                modifier = Modifier.fillMaxWidth()
                    .height(31.dp)
                    .clickable(onClick = onLaterClick),
                contentAlignment = Alignment.BottomCenter,
            ) {
                Text(
                    text = stringResource(R.string.update_dialog_later),
                    color = Color(0xFF73C5FF),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
