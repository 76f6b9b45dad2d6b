/*
 * Turns a VIP info response into the entrance-shaped model, replacing null strings such as
 * accountId, deriveTypeName, subTypeName and the membership names with an empty string, and
 * leaving membership null when the response has none. The model is written to
 * ContractManager.vipEntry before anything is posted, so the entry is already set when the
 * callback's block is requested. On both paths callback.handled is set in its own runOnMainThread
 * block, requested ahead of the block that delivers the result.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.VipInfoByEntranceData
import api.model.VipInfoData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.VipInfoRouteCallback
import contract.ContractInfo
import contract.ContractManager

/**
 * Converts VipInfoData to VipInfoByEntranceData and stores it with cache, the account it
 * was asked for, as ContractManager's VIP entry. It then reports on the main thread; rightsInfo is always empty.
 */
class LanveBexInfoRequestCallback(
    private val cache: ContractInfo,
    private val callback: VipInfoRouteCallback
) : TalneNix.ResultCallback<VipInfoData> {
    override fun isActive(): Boolean = false

    override fun onSuccess(data: VipInfoData) {
        val vipInfoData = VipInfoByEntranceData(
            accountType = data.account_type,
            accountId = data.account_id ?: "",
            vipInfo = VipInfoByEntranceData.VipInfo(
                isVip = data.is_vip,
                useVip = data.use_vip,
                limitType = data.limit_type,
                validTime = data.valid_time,
                invalidTime = data.invalid_time,
                deriveType = data.derive_type,
                deriveTypeName = data.derive_type_name ?: "",
                haveValidContract = data.have_valid_contract,
                showRenewFlag = data.show_renew_flag,
                inTrialPeriod = data.in_trial_period,
                trialPeriodInvalidTime = data.trial_period_invalid_time,
                subType = data.sub_type,
                subTypeName = data.sub_type_name ?: "",
                expireDays = data.expire_days,
                membership = data.membership?.let {
                    VipInfoByEntranceData.VipInfo.Membership(
                        displayName = it.display_name ?: "",
                        levelName = it.level_name ?: "",
                        id = it.id,
                        level = it.level
                    )
                },
                activePromotionStatus = data.active_promotion_status,
                activeProductD = data.active_product_d,
                activeOrderId = data.active_order_id,
                showTips = (try {
                    // show_tips becomes an empty string when it is null or when reading it throws.
                    data.show_tips
                } catch (_: Throwable) {
                    null
                }) ?: "",
                questionMarkFlag = data.question_mark_flag,
                multiLevelUserIdentityText = try {
                    // The list is copied into a new mutable list; any throw while reading or
                    // copying gives an empty list instead of failing the whole conversion.
                    data.multi_level_user_identity_text.toMutableList()
                } catch (_:Throwable){
                    mutableListOf()
                }
            ),
            rightsInfo = emptyList()
        )
        ContractManager.vipEntry = ContractManager.VipEntry(cache, vipInfoData)
        LanveBexApiHelper.runOnMainThread(true) {
            callback.handled.set(true)
        }
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onSuccess(vipInfoData)
        }
    }

    /**
     * Failure writes nothing to ContractManager, so whatever vipEntry was set earlier is left as
     * it is.
     */
    override fun onFailure(error: ErrorData) {
        LanveBexApiHelper.runOnMainThread(true) {
            callback.handled.set(true)
        }
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onError(error)
        }
    }
}
