package dukpay

import subscription.config.TalneNixConfig

/** The buyer token an order carries when it is not paid through DukPay: the store's billing token. */
object DefaultPayToken {
    fun token(): String = TalneNixConfig.iabToken
}
