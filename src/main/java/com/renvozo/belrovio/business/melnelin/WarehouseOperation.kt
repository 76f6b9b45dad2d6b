package com.renvozo.belrovio.business.melnelin

/**
 * Outbound is the only operation OperationPageItem passes to OperationStats as not inbound.
 */
internal enum class WarehouseOperation {
    BatchInbound,
    KitInbound,
    FileInbound,
    Outbound
}
