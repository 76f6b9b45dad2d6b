/*
 * Removes products whose studentAuthStatus is "2" from product lists unless
 * TalneNixConfig.disabled is set, in which case every filter leaves its input untouched. The two
 * entry points rewrite the lists inside response objects in place through filterVisibleProducts,
 * and separate helpers read student status and code from a JSON string and test result codes.
 */
package app.billing.util

import api.model.EntranceProductsData
import api.model.ProductListData
import api.model.ProductListsData
import org.json.JSONObject
import subscription.config.TalneNixConfig

object ProductFilter {

    fun filterDataProducts(data: EntranceProductsData) {
        if (TalneNixConfig.disabled) return
        // A null subInfo or purchaseInfo skips its assignment; a null product list becomes an
        // empty one.
        data.subInfo?.products = filterVisibleProducts(data.subInfo?.products.orEmpty())
        data.purchaseInfo?.products =
            filterVisibleProducts(data.purchaseInfo?.products.orEmpty())
    }

    fun filterRequestProducts(data: ProductListsData) {
        if (TalneNixConfig.disabled) return
        data.product_list.forEach {
            it.products = filterVisibleProducts(it.products)
        }
        data.retain_popup.forEach {
            it.retain_product_list = filterVisibleProducts(it.retain_product_list)
        }
    }

    fun filterVisibleProducts(
        products: List<ProductListData.ListData>,
    ): List<ProductListData.ListData> {
        // When disabled the same list instance is returned; otherwise a new list keeps the
        // original order.
        if (TalneNixConfig.disabled) return products
        val filtered = ArrayList<ProductListData.ListData>()
        products.forEach {
            if (!TalneNixConfig.disabled && it.studentAuthStatus == "2") {
                return@forEach
            }
            filtered.add(it)
        }
        return filtered
    }

    data class IdentityAuthResult(
        val studentStatus: String,
        val studentCode: String,
    )

    /**
     * Null, blank or malformed JSON yields two empty strings, and missing keys read as empty
     * through optString.
     */
    fun parseIdentityAuth(jsonStr: String?): IdentityAuthResult {
        if (jsonStr.isNullOrBlank()) return IdentityAuthResult("", "")
        return runCatching {
            JSONObject(jsonStr).let {
                IdentityAuthResult(
                    it.optString("studentStatus"),
                    it.optString("studentCode"),
                )
            }
        }.getOrDefault(IdentityAuthResult("", ""))
    }

    fun needsIdentityAuth(code: String, authResult: IdentityAuthResult) =
        "1002" == code &&
            authResult.studentStatus == "1"

    fun isIdentityErrorCode(code: String) =
        "1002" == code ||
            "1005" == code
}
