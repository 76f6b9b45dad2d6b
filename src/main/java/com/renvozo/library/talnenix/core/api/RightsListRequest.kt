/*
 * Builds parameters for the user rights list endpoint from RightsListReqData and a channel given
 * to the constructor. It defaults the account from DefaultAccount and leaves out paging and filter
 * fields that are unset.
 */
package com.renvozo.library.talnenix.core.api

import com.renvozo.library.talnenix.TalneNixAppOptions
import subscription.config.TalneNixConfig
import api.model.RightsListReqData

internal class RightsListRequest(val query: RightsListReqData, private val platform: TalneNixAppOptions.Channel) : SubRequest("/v2/user/rights_list.json") {

    override fun getEventName() = "talnenix_rights_list"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>(16).apply {
        query.apply {
            put("app_id", appId.toString())
            // The platform comes from the constructor channel, not from TalneNixConfig: DEFAULT gives
            // "1" and anything else gives "3".
            put("platform", if (this@RightsListRequest.platform == TalneNixAppOptions.Channel.DEFAULT) "1" else "3")
            // Null and blank account ids both fall back to DefaultAccount, through orEmpty.
            if (accountId.orEmpty().isBlank()) {
                put("account_id", DefaultAccount.getAccountId())
            } else {
                put("account_id", accountId)
            }
            // Unlike platform, the account type is read from TalneNixConfig and not from the
            // channel, so the two are decided independently.
            put(
                "account_type",
                if (TalneNixConfig.isStandaloneRelease && !TalneNixConfig.isGooglePlayApp) "2" else "1"
            )
            // -1 marks type, page and count as unset; for example, page 0 is still sent but page
            // -1 is not.
            if (type != -1) {
                put("type", type.toString())
            }
            // merchant and category are skipped only when null or empty, so a whitespace value is
            // still sent.
            if (merchant.orEmpty().isNotEmpty()) {
                put("merchant", merchant)
            }
            if (category.orEmpty().isNotEmpty()) {
                put("category", category)
            }
            if (page != -1) {
                put("page", page.toString())
            }
            if (count != -1) {
                put("count", count.toString())
            }
        }
    }
}
