/*
 * Renders one of two layouts, chosen by the integer mode. The first is a bar with inbound and
 * outbound buttons split by a thin divider. The second is a dimmed, full-size backdrop that holds
 * the profile share sheet. Both layouts wire the same two callbacks, onAdd and onRemove, to their
 * own controls. invoke picks the layout on each call and casts it to the (Composer, Int) function
 * shape that the class implements.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.share.ProfileShareOptions
import com.renvozo.belrovio.business.share.SharePanelSheet

/**
 * mode is fixed at construction, so one instance always shows the same layout.
 */
class WarehouseActionsLambda(
    private val onAdd: () -> Unit,
    private val onRemove: () -> Unit,
    private val mode: Int,
) : (Composer, Int) -> Unit {

    // Inbound and outbound buttons of the warehouse bottom bar.
    private val bottomActions: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both buttons take weight 1f, so they split evenly the row width left after the 1.dp
            // divider.
            BottomAction(
                symbol = "+",
                label = stringResource(id = R.string.bean_warehouse_inbound),
                onClick = onAdd,
                modifier = Modifier.weight(1f),
            )
            // The divider is 1.dp wide and 30.dp tall, and the row's CenterVertically alignment
            // centres it between the buttons.
            Box(
                modifier = Modifier
                    .width(1.dp)
                    .height(30.dp)
                    .background(Color(0xFFE7E7E7)),
            )
            // Mirrors the inbound button but sends taps to onRemove.
            BottomAction(
                symbol = "−",
                label = stringResource(id = R.string.bean_warehouse_outbound),
                onClick = onRemove,
                modifier = Modifier.weight(1f),
            )
        }
    }

    // Dimmed backdrop of the profile share panel; tapping it calls onAdd.
    private val shareBackdrop: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(onClick = onAdd),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // SharePanelSheet gets true as its first argument and the options as trailing content.
            // The backdrop's BottomCenter alignment places it at the bottom.
            SharePanelSheet(true) {
                // In this mode onRemove goes to ProfileShareOptions, while onAdd handles taps on
                // the backdrop.
                ProfileShareOptions(onRemove)
            }
        }
    }

    // A composable lambda takes the composer and its change flags as trailing arguments.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Only 0 selects the button bar; any other value, negative ones included, shows the share
        // backdrop.
        val content = when (mode) {
            0 -> bottomActions
            else -> shareBackdrop
        }
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
