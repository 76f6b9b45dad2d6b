/*
 * Draws a centred empty-state message, 180dp tall, as an item of a lazy list. Which text it shows
 * depends on the low-stock filter and on whether the brand has any colours.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.melnelin.MelneLinBrand
import com.renvozo.belrovio.R

// 当前品牌下没有可展示颜色时的空状态
internal class EmptyStockMessageItem(
    private val lowOnly: Boolean,
    private val state: MelneLinBrand,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            modifier = Modifier.fillMaxWidth().height(180.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(
                    if (lowOnly && state.colors.isNotEmpty()) {
                        R.string.bean_warehouse_no_low_stock
                    } else {
                        R.string.bean_warehouse_no_colors
                    },
                ),
                color = textColor,
                fontSize = 14.sp,
            )
        }
    }
}
