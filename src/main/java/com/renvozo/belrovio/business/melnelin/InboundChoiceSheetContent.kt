/*
 * Renders the body of a sheet where the user picks how beans enter the warehouse: a header row
 * holding a title and a close button, then a row of three choice tiles for batch, kit and file.
 * Each tile reports its BeanWarehouseInboundMode to onModeSelected, and the close button only
 * calls onDismiss. The composable keeps no state of its own and never closes itself after a
 * choice, so the caller decides what follows a selection.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.R

/**
 * Each tile's click lambda is remembered with onModeSelected as its key, so recompositions reuse
 * the same lambda while the callback is unchanged, and a new callback yields fresh lambdas. All
 * three tiles have weight 1f, so they split the width left after the padding and the two 10 dp
 * gaps evenly. For example, a 360 dp wide sheet leaves 360 − 32 − 20 = 308 dp, or about 102.7 dp
 * per tile.
 */
@Composable
internal fun InboundChoiceSheetContent(onModeSelected: (BeanWarehouseInboundMode) -> Unit, onDismiss: () -> Unit) {
    // navigationBarsPadding comes after the fixed padding, so the system navigation bar inset is
    // added to the 18 dp bottom gap instead of replacing it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 18.dp)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    val closeTitle = stringResource(R.string.bean_warehouse_choose_inbound_mode)
                    Text(
                        text = closeTitle,
                        modifier = Modifier.weight(1f),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    WarehouseSheetCloseButton(onClick = onDismiss)
                }
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
                content = {
                    val modeTitle = stringResource(R.string.bean_warehouse_batch_short)
                    val modeSubtitle = stringResource(R.string.bean_warehouse_batch_subtitle)
                    ChoiceTile(
                        iconRes = R.drawable.ic_warehouse_batch,
                        title = modeTitle,
                        subtitle = modeSubtitle,
                        modifier = Modifier.weight(1f),
                        onClick = remember(onModeSelected) { { onModeSelected(BeanWarehouseInboundMode.BATCH) } }
                    )
                    val kitTitle = stringResource(R.string.bean_warehouse_kit)
                    val kitSubtitle = stringResource(R.string.bean_warehouse_kit_subtitle)
                    ChoiceTile(
                        iconRes = R.drawable.ic_warehouse_kit,
                        title = kitTitle,
                        subtitle = kitSubtitle,
                        modifier = Modifier.weight(1f),
                        onClick = remember(onModeSelected) { { onModeSelected(BeanWarehouseInboundMode.KIT) } }
                    )
                    val fileTitle = stringResource(R.string.bean_warehouse_file)
                    val fileSubtitle = stringResource(R.string.bean_warehouse_file_subtitle)
                    ChoiceTile(
                        iconRes = R.drawable.ic_warehouse_upload,
                        title = fileTitle,
                        subtitle = fileSubtitle,
                        modifier = Modifier.weight(1f),
                        onClick = remember(onModeSelected) { { onModeSelected(BeanWarehouseInboundMode.FILE) } }
                    )
                }
            )
        }
    )
}
