/*
 * Lists the three inbound modes, each paired with its display label.
 */
package com.renvozo.belrovio.business.melnelin

enum class BeanWarehouseInboundMode(val value: String) {
    BATCH("批量记录"),
    KIT("套装入库"),
    FILE("导入文件")
}
