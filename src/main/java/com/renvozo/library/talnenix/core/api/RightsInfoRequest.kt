/*
 * Builds parameters for the user rights info endpoint from RightsInfoReqData. Account id, account
 * type and platform are settled from DefaultAccount and TalneNixConfig.
 */
package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig
import api.model.RightsInfoReqData

internal class RightsInfoRequest(val query: RightsInfoReqData) : SubRequest("/v2/user/rights_info.json") {

    override fun getEventName() = "talnenix_get_rights_info"

    override fun getParams(): Map<String, String?> = HashMap<String, String?>().apply {
        query.apply {
            put("app_id", appId)
            // A blank account id falls back to DefaultAccount.
            if (accountId.isBlank()) {
                put("account_id", DefaultAccount.getAccountId())
            } else {
                put("account_id", accountId)
            }
            // Type "2" is used only for standalone releases that are not Google Play apps; every
            // other build sends "1".
            put(
                "account_type",
                if (TalneNixConfig.isStandaloneRelease && !TalneNixConfig.isGooglePlayApp) "2" else "1"
            )
            put("commodity_id", commodityId)
            put("platform", if (TalneNixConfig.isStandaloneRelease) "3" else "1")
        }
    }
}
