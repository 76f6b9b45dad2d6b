/*
 * Called once per list index, it takes the color at that index and builds a QuantityRow. The owned
 * count comes from countByBrand, defaulting to 0, the outbound flag comes from operation, and
 * edits are written back into the shared snapshot map.
 */
package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.melnelin.MelneLinColor

// 懒加载列表中的单个颜色行，本次数量按当前选择与颜色 id 拼成的 key 存取。
internal class WarehouseItemContent(
    private val items: ArrayList<MelneLinColor>,
    private val countByBrand: LinkedHashMap<String, Int>,
    private val countsByKey: SnapshotStateMap<String, Int>,
    private val operation: WarehouseOperation,
    private val selectedBrandId: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val color = items[index]
        // For example, brand "A" and color "12" give the key "A:12", so the same color keeps a
        // separate count under each selected brand.
        val key = "${selectedBrandId.value}:${color.colorId}"
        QuantityRow(
            color = color,
            ownedCount = countByBrand[color.colorId] ?: 0,
            txCount = countsByKey[key] ?: 0,
            outbound = operation == WarehouseOperation.Outbound,
            onChange = remember(key) { { value: Int -> countsByKey[key] = value } },
        )
    }
}
