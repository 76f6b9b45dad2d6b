/*
 * Lays out the three creation tool entry cards in a row sized from the container's width: a tall
 * generation card on the left and a column of split and canvas cards on the right. Every dimension
 * is multiplied by one scale factor derived from maxWidth. Each card forwards its click to the
 * matching callback and carries a test tag for UI tests.
 */
package com.renvozo.belrovio.business.creation

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R

@Composable
internal fun BoxWithConstraintsScope.CreationToolsBoxContent(
    generateClick: () -> Unit,
    splitClick: () -> Unit,
    canvasClick: () -> Unit,
) {
    // Sizes are laid out for a 345dp wide container and scaled to the available width.
    val force = maxWidth / 345.dp
    // At force 1 the 15dp gap leaves 330dp, which the weights 179 and 151 split into exactly 179dp
    // and 151dp; at a 690dp width force is 2 and every size doubles.
    Row(
        Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(15.dp * force),
    ) {
        // The 215dp height equals the right column's two 100dp cards plus their 15dp gap, so both
        // sides end level at any scale.
        CreationToolCard(
            title = stringResource(R.string.creation_pattern_generation),
            subtitle = stringResource(R.string.creation_pattern_generation_subtitle),
            background = Brush.verticalGradient(listOf(Color(0xFFFFE677), Color(0xFFFFF7C9))),
            contentColor = Color(0xFFAF5D00),
            onClick = generateClick,
            illustration = {
                CreationToolCardContent(force)
            },
            modifier = Modifier
                .weight(179f)
                .height(215.dp * force)
                .testTag("creation_generate_entry"),
        )

        // The column takes the remaining weight share, and its children fill its width and stack
        // with the same scaled gap as the row.
        Column(
            Modifier.weight(151f),
            verticalArrangement = Arrangement.spacedBy(15.dp * force),
            horizontalAlignment = Alignment.Start
        ) {
            // The split and canvas cards share one blue gradient and text color and differ only in
            // title, image, click handler and test tag.
            CreationToolCard(
                title = stringResource(R.string.creation_pattern_disassembly),
                background = Brush.verticalGradient(listOf(Color(0xCC5AC4FC), Color(0xCC97DBFF))),
                contentColor = Color(0xFF0060BB),
                onClick = splitClick,
                illustration = {
                    Image(
                        painterResource(R.drawable.img_split),
                        contentDescription = "图案拆分",
                        Modifier.width(72.dp * force),
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp * force)
                    .testTag("creation_split_entry"),
            )
            CreationToolCard(
                title = stringResource(R.string.creation_canvas),
                background = Brush.verticalGradient(listOf(Color(0xCC5AC4FC), Color(0xCC97DBFF))),
                contentColor = Color(0xFF0060BB),
                onClick = canvasClick,
                illustration = {
                    Image(
                        painterResource(R.drawable.img_canvas),
                        contentDescription = "画布",
                        Modifier.width(76.7.dp * force),
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp * force)
                    .testTag("creation_canvas_entry"),
            )
        }
    }
}
