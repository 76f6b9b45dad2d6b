/*
 * Lists the two warehouse list tabs, each with its display label.
 */
package com.renvozo.belrovio.business.melnelin

enum class BeanWarehouseTab(val value: String) {
    ALL("全部豆子"),
    LOW_STOCK("库存紧张豆子")
}
