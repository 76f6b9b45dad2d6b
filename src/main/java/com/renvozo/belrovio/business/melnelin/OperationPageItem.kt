package com.renvozo.belrovio.business.melnelin

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.OperationPageItem(
    operation: WarehouseOperation,
    count: Int,
    total: Int
) {
    item {
        // Every operation except Outbound goes to OperationStats as inbound.
        OperationStats(count, operation != WarehouseOperation.Outbound, total)
    }
}
