/*
 * Requests every valid contract in a vip group for the current account and hands the result to
 * ValidContractCallback together with the dialog settings. The account is chosen before the
 * request and is passed both in the request and to the callback.
 */
package com.renvozo.library.mtsubxml

import com.renvozo.library.talnenix.core.api.DefaultAccount
import app.account.AccountServiceImpl

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.ui.ContractAccountInfo
import com.renvozo.library.mtsubxml.ui.ValidContractCallback
import api.model.GetValidContractByGroupReqData
import subscription.config.TalneNixConfig

object VipContractQuery {

    @JvmStatic
    fun queryValidContracts(
        activity: FragmentActivity,
        appId: Long,
        themeId: Int,
        titleId: String?,
        vipGroupId: String?,
        url: String?,
        scene: String,
        dismissCallback: TalneNixWindowHelper.DismissCallback
    ) {
        // A non-empty url overwrites TalneNixConfig.accountId. A null or empty url keeps the current
        // value.
        if (!url.isNullOrEmpty()) {
            TalneNixConfig.accountId = url
        }

        val isLoggedIn = AccountServiceImpl.isLoggedIn()

        val loginMid = AccountServiceImpl.getUserId()

        // The type is converted to Int to fit ContractAccountInfo, whose logged-in form uses type
        // 1.
        val typeId = DefaultAccount.getAccountType().toInt()
        val accId = DefaultAccount.getAccountId()

        // A logged-in user with an id queries by that id, everyone else by the default account
        val account = if (isLoggedIn && !loginMid.isBlank()) {
            // A logged-in user whose id is blank also falls back to the default account.
            ContractAccountInfo(1, loginMid)
        } else {
            ContractAccountInfo(typeId, accId)
        }

        // A null vipGroupId is sent as an empty string, while ValidContractCallback receives it
        // unchanged.
        TalneNix.getAllValidContractRequest(
            GetValidContractByGroupReqData(
                appId,
                vipGroupId.orEmpty(),
                account.accountId,
                account.accountType
            ),
            ValidContractCallback(
                activity,
                dismissCallback,
                appId,
                titleId,
                themeId,
                scene,
                vipGroupId,
                account
            )
        )
    }
}
