/*
 * Checks purchase permission for one product and buyer. When buyerId is blank, getParams fills the
 * buyer from DefaultAccount or GidCache. isIabEnabled, by contrast, checks params.buyerType and
 * buyerId exactly as given.
 */
package com.renvozo.library.talnenix.core.api


import api.model.PermissionCheckRequestData
import java.util.HashMap

internal class PermissionCheckRequest(
    private val params: PermissionCheckRequestData
) : SubRequest("/v2/transaction/permission_check.json") {
    override fun getParams(): Map<String, String?> {
        return HashMap<String, String?>(4).apply {
            put("product_id", params.productId)
            // The type is resolved first because it picks the id source. Type "2" uses
            // GidCache.getGid(); any other type uses DefaultAccount.getAccountId().
            if (params.buyerId.isBlank()) {
                val accountType = DefaultAccount.getAccountType()
                val accountId = if (accountType == "2") {
                    SubRequest.GidCache.getGid()
                } else {
                    DefaultAccount.getAccountId()
                }
                put("account_id", accountId)
                put("account_type", accountType)
            } else {
                // A non-blank buyerId is sent with params.buyerType and is never mixed with
                // DefaultAccount values.
                put("account_id", params.buyerId)
                put("account_type", params.buyerType.toString())
            }
        }
    }

    override fun isIabEnabled(): Boolean {
        // There is no fallback here, so a blank buyerId reaches isValidAccount still blank.
        return isValidAccount(
            params.buyerType.toString(), params.buyerId
        )
    }

    override fun getEventName() = "talnenix_check_product"
}
