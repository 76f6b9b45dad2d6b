package com.renvozo.library.talnenix.core.api

import subscription.config.TalneNixConfig

/**
 * The account a subscription request is made for when the caller names none: the logged-in user
 * (type "1"), else the device by its gid (type "2").
 */
object DefaultAccount {

    @JvmStatic
    fun getAccountId(): String =
        TalneNixConfig.accountId.ifBlank { SubRequest.GidCache.getGid() }

    @JvmStatic
    fun getAccountType(): String = if (TalneNixConfig.accountId.isBlank()) "2" else "1"
}
