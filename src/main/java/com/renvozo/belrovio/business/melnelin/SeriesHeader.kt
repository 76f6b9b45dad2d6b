/*
 * Renders a clickable, full-width header for a bead series. The title takes all the space to the
 * left of the arrow, which points up when expanded and down when collapsed. A tap anywhere on the
 * row calls onClick. The row keeps no expanded state of its own, so the caller must change
 * expanded and recompose for the arrow to flip.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

class SeriesHeader(
    val onClick: () -> Unit,
    val isSpaced: Boolean,
    val seriesName: String,
    val expanded: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(
                    if (isSpaced) R.string.bean_warehouse_series_spaced else R.string.bean_warehouse_series,
                    seriesName
                ),
                modifier = Modifier.weight(1f),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Icon(
                imageVector = if (expanded) {
                    Icons.Rounded.KeyboardArrowUp
                } else {
                    Icons.Rounded.KeyboardArrowDown
                },
                contentDescription = null,
                tint = Color(4288256409L)
            )
        }
    }
}
