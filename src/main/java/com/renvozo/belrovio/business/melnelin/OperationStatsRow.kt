/*
 * Shows one stats row with a color count and a bead count, split by a thin gray vertical divider.
 * The isInbound flag switches both labels between inbound and outbound wording. Each count goes to
 * StatItem with its label resource, a unit string and equal weight.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

@Composable
fun OperationStatsRow(
    colorCount: Int, 
    beadCount: Int, 
    isInbound: Boolean
) {
    Row(
        modifier = Modifier.padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // isInbound only picks which label resource is shown. The counts pass through unchanged.
        val colorLabelRes = if (isInbound) R.string.bean_warehouse_inbound_colors else R.string.bean_warehouse_outbound_colors
        val colorUnit = stringResource(R.string.bean_warehouse_color_unit)
        // Both StatItems take weight 1f, so they split the width left after the 1 dp divider
        // equally.
        StatItem(
            label = colorLabelRes,
            value = colorCount,
            unit = colorUnit,
            modifier = Modifier.weight(1f)
        )
        // The divider has a fixed 46 dp height, and the row centers it vertically against the
        // items.
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(46.dp)
                .background(Color(0xFFD9DDE4))
        )
        val beadLabelRes = if (isInbound) R.string.bean_warehouse_inbound_beads else R.string.bean_warehouse_outbound_beads
        val pieceUnit = stringResource(R.string.bean_warehouse_piece_unit)
        StatItem(
            label = beadLabelRes,
            value = beadCount,
            unit = pieceUnit,
            modifier = Modifier.weight(1f)
        )
    }
}
