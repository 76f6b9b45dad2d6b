package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.OperationPageItem(
    operation: WarehouseOperation,
    count: Int,
    total: Int
) {
    item {
        // Every operation except Outbound goes to OperationStatsRow as inbound.
        OperationStatsRow(count, total, operation != WarehouseOperation.Outbound)
    }
}
