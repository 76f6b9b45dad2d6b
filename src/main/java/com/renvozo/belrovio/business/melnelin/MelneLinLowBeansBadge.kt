/*
 * Draws a one-row badge with a bold low-beans label and a pill showing colorCount, and sizes both
 * to the width that the enclosing BoxWithConstraints gives it. The class is itself a function of
 * (BoxWithConstraintsScope, Composer, Int), so it can stand wherever a composable
 * BoxWithConstraints content lambda is expected. Its invoke casts the private composable content
 * to that plain function shape and forwards the scope, composer and change flags unchanged. In the
 * shown code, selected only switches the label colour between white and grey.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Both inputs are plain vals, not observable state, so showing a different count or selection
 * needs a new instance.
 */
class MelneLinLowBeansBadge(
    private val selected: Boolean,
    private val colorCount: Int,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {

    /**
     * Reads maxWidth from the constraints scope. For example, a 160.dp slot is compact and gets a
     * 13sp label, a 10sp count, 6.dp row padding and a 4.dp gap. A 200.dp slot gets 14sp, 11sp,
     * 8.dp and 6.dp.
     */
    private val content: @Composable BoxWithConstraintsScope.() -> Unit = {
        // Narrow tabs get smaller text and tighter spacing.
        val compact = maxWidth < 170.dp
        val verticalPadding = (if (compact) 4 else 6).dp
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = (if (compact) 6 else 8).dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            // Weight with fill = false measures the label after the unweighted count pill, so only
            // the label shrinks and ellipsizes when space runs short. softWrap false and maxLines
            // 1 keep it on one line.
            Text(
                text = stringResource(R.string.bean_warehouse_low_beans),
                color = if (selected) Color.White else Color(0xFF555555),
                fontSize = (if (compact) 13 else 14).sp,
                fontWeight = FontWeight.Bold,
                softWrap = false,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The gap reuses verticalPadding as a horizontal width, which is 4.dp when compact and
            // 6.dp otherwise.
            Spacer(modifier = Modifier.width(verticalPadding))
            // Formats bean_warehouse_color_count with colorCount as its argument. The text sits on
            // a circle-shaped fixed background, padded 5 or 7.dp sideways and 3.dp vertically. It
            // has no weight and no ellipsis, so it keeps its full width.
            Text(
                text = stringResource(R.string.bean_warehouse_color_count, colorCount),
                color = surfaceColor,
                fontSize = (if (compact) 10 else 11).sp,
                fontWeight = FontWeight.Bold,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier
                    .background(Color(0xFFFFEEF1), CircleShape)
                    .padding(horizontal = (if (compact) 5 else 7).dp, vertical = 3.dp),
            )
        }
    }

    // A composable lambda takes the composer and its change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: BoxWithConstraintsScope,
        composer: Composer,
        changed: Int,
    ) {
        (content as (BoxWithConstraintsScope, Composer, Int) -> Unit).invoke(scope, composer, changed)
    }
}
