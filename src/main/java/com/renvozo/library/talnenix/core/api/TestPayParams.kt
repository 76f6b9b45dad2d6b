package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig

/**
 * Marks a product request as made for test payments while the subscription SDK runs in test mode.
 */
object TestPayParams {

    @JvmStatic
    fun putTestPay(params: MutableMap<in String, in String>) {
        if (TalneNixConfig.isTestMode) {
            params["test_pay"] = "1"
        }
    }
}
