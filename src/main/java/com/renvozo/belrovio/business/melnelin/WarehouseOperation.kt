package com.renvozo.belrovio.business.melnelin

/**
 * Outbound is the only operation OperationPageItem passes to OperationStatsRow as not inbound.
 */
internal enum class WarehouseOperation {
    BatchInbound,
    KitInbound,
    FileInbound,
    Outbound
}
