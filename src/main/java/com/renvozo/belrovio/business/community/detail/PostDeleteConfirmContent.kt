/*
 * Builds the body of the delete-post confirmation dialog: a title, a description and two
 * equal-width buttons, Cancel and Delete, that pass taps back through onCancel and onConfirm.
 * While isDeleting is true, both buttons ignore taps and Delete is drawn at half opacity. The
 * caller holds the in-flight state and must reset it to re-enable the buttons.
 */
package com.renvozo.belrovio.business.community.detail

import android.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import com.renvozo.belrovio.R as AppR

@Composable
internal fun PostDeleteConfirmContent(
    isDeleting: Boolean,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // Clip comes before background so the white fill takes the rounded corners, and padding comes
    // last so the 24 dp inset lies inside the white card.
    Column(
        modifier = Modifier
            .width(280.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.White)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            text = stringResource(AppR.string.detail_delete_post_title),
            color = Color(0xFF1F1F1F),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(8.dp))

        Text(
            text = stringResource(AppR.string.detail_delete_post_description),
            color = Color(0xFF8E8E93),
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(24.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f on both boxes splits the row evenly after the 12 dp gap, and clip comes
            // before clickable so the ripple stays inside the rounded shape.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(42.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color(0xFFF2F3F5))
                    .clickable(enabled = !isDeleting, onClick = onCancel),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.cancel),
                    color = Color(0xFF5F6368),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(42.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(
                        color = Color(0xFF6662FF).copy(alpha = if (isDeleting) 0.5f else 1f)
                    )
                    .clickable(enabled = !isDeleting, onClick = onConfirm),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(AppR.string.common_delete),
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}
