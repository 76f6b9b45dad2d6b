/*
 * Draws a 52dp white title bar for creation subpages, with a tappable back arrow on the left, a
 * single-line centered title and a thin gray divider along the bottom. The row splits its width
 * into a fixed 96dp back slot, a flexible title and a matching empty 96dp slot, so the title stays
 * centered on the bar rather than between the arrow and the edge.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.ext.stableStatusBarsPadding

@Composable
fun CreationSubpageHeader(
    title: String,
    onBack: () -> Unit
) {
    // Background is applied before stableStatusBarsPadding and the 52dp height after it, so the
    // height is measured inside whatever space that modifier leaves.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .stableStatusBarsPadding()
            .height(52.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The whole 96dp by 52dp slot is clickable, a larger touch target than the 20dp icon;
            // padding comes after clickable, so the clickable area includes the padding.
            Box(
                modifier = Modifier
                    .width(96.dp)
                    .height(52.dp)
                    .clickable(onClick = onBack)
                    .padding(start = 16.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_creation_back),
                    contentDescription = stringResource(id = R.string.common_back),
                    modifier = Modifier.size(20.dp)
                )
            }
            // weight(1f) takes the width left after the two 96dp slots, for example 168dp on a
            // 360dp-wide bar, and longer titles are cut with an ellipsis on one line.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color(0xFF1E1E1E),
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                softWrap = false
            )
            // Empty trailing slot keeps the title centered against the back button.
            Box(
                modifier = Modifier
                    .width(96.dp)
                    .height(52.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
            }
        }
        // Aligned to the bottom of the outer Box, the 1dp divider is drawn over the row's bottom
        // edge rather than adding height.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(1.dp)
                .background(color = Color(0xFFE6E8EB))
        )
    }
}
