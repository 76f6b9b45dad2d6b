package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.VipInfoByEntranceData
import api.model.VipInfoData
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.VipInfoRouteCallback
import vipcache.ContractCache
import vipcache.ContractManager

/**
 * Converts VipInfoData to VipInfoByEntranceData and stores it with cache as the current
 * ContractManager entry. It then reports on the main thread; rightsInfo is always empty.
 */
class LanveBexInfoRequestCallback(
    private val cache: ContractCache,
    private val callback: VipInfoRouteCallback
) : TalneNix.ResultCallback<VipInfoData> {
    override val isActive: Boolean
        get() = false

    override fun onSuccess(data: VipInfoData) {
        // Null account id, type names and membership names become "".
        val vipInfoData = VipInfoByEntranceData(
            accountType = data.accountType(),
            accountId = data.accountId() ?: "",
            vipInfo = VipInfoByEntranceData.VipInfo(
                isVip = data.isVip,
                useVip = data.useVip,
                limitType = data.limitType,
                validTime = data.validTime,
                invalidTime = data.invalidTime,
                deriveType = data.deriveType,
                deriveTypeName = data.deriveTypeName() ?: "",
                haveValidContract = data.haveValidContract,
                showRenewFlag = data.showRenewFlag,
                inTrialPeriod = data.inTrialPeriod,
                trialPeriodInvalidTime = data.trialPeriodInvalidTime,
                subType = data.subType,
                subTypeName = data.subTypeName() ?: "",
                expireDays = data.expireDays,
                membership = data.membership()?.let {
                    VipInfoByEntranceData.Membership(
                        displayName = it.displayName ?: "",
                        levelName = it.levelName ?: "",
                        membershipId = it.membershipId,
                        level = it.level
                    )
                },
                activePromotionStatus = data.activePromotionStatus,
                activeProductId = data.activeProductId,
                activeOrderId = data.activeOrderId,
                showTips = (try {
                    // Reading showTips may throw; a throw and a null both end up as "".
                    data.showTips
                } catch (_: Throwable) {
                    null
                }) ?: "",
                questionMarkFlag = data.questionMarkFlag,
                multiLevelUserIdentityText = try {
                    // Any failure while reading the identity texts gives an empty list.
                    data.multiLevelUserIdentityText().toList()
                } catch (_:Throwable){
                    emptyList()
                }
            ),
            rightsInfo = emptyList()
        )
        // The entry is assigned before any main-thread post is queued.
        ContractManager.current = ContractManager.Entry(cache, vipInfoData)
        // handled is set for both outcomes, in a post queued ahead of the result call.
        LanveBexApiHelper.runOnMainThread(true) {
            callback.handled = true
        }
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onSuccess(vipInfoData)
        }
    }

    override fun onFailure(error: ErrorData) {
        LanveBexApiHelper.runOnMainThread(true) {
            callback.handled = true
        }
        LanveBexApiHelper.runOnMainThread(true) {
            callback.onError(error)
        }
    }
}
