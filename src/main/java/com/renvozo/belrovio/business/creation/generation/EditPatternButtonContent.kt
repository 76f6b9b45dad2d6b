/*
 * Draws a small pill-shaped edit-pattern chip: a 14dp icon, a 4dp gap and a short localized label
 * inside a blue-bordered row that runs onClick when tapped. When enabled is false only tap
 * handling stops, and the chip looks the same.
 */
package com.renvozo.belrovio.business.creation.generation

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

class EditPatternButtonContent(
    val enabled: Boolean,
    val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Modifier order matters here. clickable comes first, so the 15dp end padding outside the
        // border is still tappable. clip and border share the 20dp shape, and the last padding
        // sits inside the border. A 20dp radius on a 22dp-high row exceeds half the height, so the
        // ends come out fully round.
        Row(
            modifier = Modifier
                .clickable(enabled = enabled, onClick = onClick)
                .padding(end = 15.dp)
                .height(22.dp)
                .clip(RoundedCornerShape(20.dp))
                .border(
                    width = 1.dp,
                    color = Color(0xFF0099FF),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 10.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unspecified tint keeps the drawable's own colors, and the null description leaves
            // the label to describe the chip.
            Icon(
                painter = painterResource(id = R.drawable.ic_creation_result_edit),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The 22dp height minus 2dp top and 2dp bottom padding leaves 18dp, which fits the
            // 18sp line height at default font scale.
            Text(
                text = stringResource(id = R.string.creation_edit_pattern_short),
                color = Color(0xFF0099FF),
                fontSize = 12.sp,
                lineHeight = 18.sp
            )
        }
    }
}
