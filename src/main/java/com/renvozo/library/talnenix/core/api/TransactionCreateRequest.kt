/*
 * Builds parameters for the transaction create endpoint from TransactionCreateReqData, choosing
 * between the buyer's account and DefaultAccount. Optional promotion, transfer, outer-show, return
 * URL and quantity values are added only when set.
 */
package com.renvozo.library.talnenix.core.api

import api.model.TransactionCreateReqData

internal class TransactionCreateRequest(val query: TransactionCreateReqData) : SubRequest("/v2/transaction/create.json") {

    override fun getEventName() = "talnenix_get_create_trade"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(8).apply {
        query.apply {
            put("product_id", productId)
            // A blank buyerId replaces both account id and account type with DefaultAccount's
            // values, so the caller's buyerType is ignored in that case.
            if (buyerId.isBlank()) {
                put("account_id", DefaultAccount.getAccountId())
                put("account_type", DefaultAccount.getAccountType())
            } else {
                put("account_id", buyerId)
                put("account_type", buyerType.toString())
            }
            put("client_business_trace_id", traceId)
            // -1 for promotionId and for quantity means unset.
            if (promotionId != -1L) {
                put("promotion_id", promotionId.toString())
            }
            if (transferId.isNotEmpty()) {
                put("transfer_id", transferId)
            }
            // outer_show_channel is considered only when isOuterShow is true, and is_outer_show is
            // then always "true".
            if (isOuterShow) {
                put("is_outer_show", isOuterShow.toString())
                if (outerShowChannel.orEmpty().isNotEmpty()) {
                    put("outer_show_channel", outerShowChannel)
                }
            }

            if (returnUrl.isNotEmpty()) {
                put("returnUrl", returnUrl)
            }
            if (quantity != -1) {
                put("quantity", quantity.toString())
            }
        }
    }

    /**
     * Judged on the buyer type and id from the query, not on the DefaultAccount fallback that
     * getParams uses.
     */
    override fun isIabEnabled(): Boolean =
        isValidAccount(query.buyerType.toString(), query.buyerId)

}
