/*
 * Holds one SSO account's details, copied field by field from an
 * AccountSdkLoginSsoCheckBean.DataBean by clone. Identity rests on clientId alone: equals and
 * hashCode ignore every other field. Two beans for the same client with different uid or token
 * therefore compare equal and collapse to one entry in sets or maps.
 */
package com.renvozo.library.account.bean

import java.util.Objects

/**
 * 私密万能账号信息
 */
class AccountSdkSsoBean {

    companion object {
        /**
         * 由 DataBean 克隆出一个 AccountSdkSsoBean 对象
         */
        @JvmStatic
        fun clone(dataBean: AccountSdkLoginSsoCheckBean.DataBean): AccountSdkSsoBean {
            // Assignment copies references, so vip refers to the same AccountVipBean object that
            // the DataBean holds.
            return AccountSdkSsoBean().apply {
                uid = dataBean.uid
                clientId = dataBean.client_id
                icon = dataBean.icon
                accessToken = dataBean.access_token
                screenName = dataBean.screen_name
                appName = dataBean.app_name

                cipherText = dataBean.cipher_text
                phone = dataBean.phone
                vip = dataBean.vip
            }

        }
    }

    var uid: String? = null
    var clientId: String? = null
    var icon: String? = null
    var accessToken: String? = null
    var screenName: String? = null
    var appName: String? = null
    var cipherText: String? = null
    var phone: String? = null
    var vip: AccountVipBean? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AccountSdkSsoBean) {
            return false
        }

        // Two beans whose clientId is null count as equal.
        if (clientId != other.clientId) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Consistent with equals, since only clientId is hashed; a null clientId gives
        // Objects.hash(null) = 31.
        return Objects.hash(clientId)
    }


}
