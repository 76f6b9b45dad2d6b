/*
 * Decides which product to preselect for an entrance biz code. A per-biz entry from the selection
 * list is tried first, then a global default id. Products are matched by
 * PriceFormatter.productKey. Variants return an index, an id, or the biz code itself. A further
 * method serializes the valid selection entries to JSON.
 */
package app.billing.util

import api.model.ProductListData
import com.google.gson.Gson
import com.renvozo.library.mtsubxml.DefaultProductsSelection
import pricing.PriceFormatter

object ProductSelection {
    fun findDefaultProductIndex(
        selection: List<DefaultProductsSelection>,
        bizCode: String,
        defaultProductId: String,
        productList: ProductListData
    ): Int? {
        val bizProductId = findSelectedProductId(bizCode, selection)
        if (bizProductId.isNotBlank()) {
            // A biz selection that is absent from the list does not end the search; the global
            // default is tried next. For example, selection "p2", list keys [p1, p3] and default "
            // p3 " give index 1.
            val index = productList.data.indexOfFirst { PriceFormatter.productKey(it) == bizProductId }
            if (index >= 0) return index
        }
        // The default id is trimmed before use, so an id of spaces only counts as blank and yields
        // null.
        val globalDefaultProductId = defaultProductId.trim()
        if (globalDefaultProductId.isBlank()) return null
        val index = productList.data.indexOfFirst {
            PriceFormatter.productKey(it) == globalDefaultProductId
        }
        return index.takeIf { it >= 0 }
    }

    fun findSelectedProductId(
        bizCode: String,
        selection: List<DefaultProductsSelection>
    ): String {
        // Only the first entry with a matching code and a non-blank id counts, so later duplicates
        // are ignored. No match gives "".
        return selection.firstOrNull { select ->
            select.entranceBizCode == bizCode && !select.selectProductId.isNullOrBlank()
        }?.selectProductId.orEmpty()
    }

    fun toSelectionJson(selection: List<DefaultProductsSelection>): String {
        // Entries with a null or blank code or id are dropped, and the rest are rebuilt with just
        // those two values.
        val list = selection.mapNotNull { select ->
            val bizCode = select.entranceBizCode?.takeIf { it.isNotBlank() }
            val productId = select.selectProductId?.takeIf { it.isNotBlank() }
            if (bizCode == null || productId == null) null
            else DefaultProductsSelection(bizCode, productId)
        }
        // An empty list yields "" rather than "[]".
        return if (list.isEmpty()) "" else Gson().toJson(list)
    }

    fun getSelectedProductOrDefault(
        bizCode: String,
        defaultProductId: String,
        selection: List<DefaultProductsSelection>
    ): String {
        val bizProductId = findSelectedProductId(bizCode, selection)
        // The biz selection is returned without checking it against any product list.
        if (bizProductId.isNotBlank()) return bizProductId
        return defaultProductId.trim()
    }

    fun findDefaultProductIdInList(
        selection: List<DefaultProductsSelection>,
        bizCode: String,
        defaultProductId: String,
        productList: ProductListData
    ): String {
        val bizProductId = findSelectedProductId(bizCode, selection)
        // Only the global default is checked against the list. A biz selection is returned even if
        // no product has that key.
        if (bizProductId.isNotBlank()) return bizProductId
        val globalDefaultProductId = defaultProductId.trim()
        if (globalDefaultProductId.isBlank()) return ""
        val exists = productList.data.any {
            PriceFormatter.productKey(it) == globalDefaultProductId
        }
        return if (exists) globalDefaultProductId else ""
    }

    /** Returns the biz code when a product is selected for it, otherwise an empty string. */
    fun getSelectedProductIdOrEmpty(
        bizCode: String,
        selection: List<DefaultProductsSelection>
    ): String {
        val bizProductId = findSelectedProductId(bizCode, selection)
        return if (bizProductId.isBlank()) "" else bizCode
    }
}
