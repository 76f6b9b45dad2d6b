/*
 * Packs four actions into one Function0 selected by type, with first and second cast per branch:
 * forwarding VIP info to its callback, opening relationships for the account in the entry state,
 * passing an inviter uid to a callback, and otherwise cycling a debug region setting. Each branch
 * returns Unit.
 */
package com.renvozo.library.mtsubxml.api

import api.model.VipInfoByEntranceData
import app.logging.MtssLog
import dravozo.BoundInviter
import android.content.Context
import com.renvozo.belrovio.business.profile.navigation.ProfileScreenCallbacks
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryUiState
import account.RegionResolver
import prefs.PrefsStore
import app.toast.ToastHelper
import vip.VipUtils

internal class VipApiTask(
    private val type: Int,
    private val first: Any?,
    private val second: Any?
) : Function0<Any> {
    override fun invoke(): Any {
        when (type) {
            0 -> {
                val data = first as VipInfoByEntranceData
                val call = second as ApiCallback<VipInfoByEntranceData>
                MtssLog.info("LanveBexApiHelper", "getVipInfo->onSubRequestSuccess(isVip:${VipUtils.isValidPeriod(data.vipInfo)})")
                call.onSuccess(data)
                return Unit
            }
            1 -> {
                val callback = first as ProfileScreenCallbacks
                val signState = second as ProfileRootEntryUiState
                callback.onOpenRelationships(signState.account.userId, false)
                return Unit
            }
            2 -> {
                val callback = first as Function1<String, Any?>
                val checked = second as BoundInviter
                callback.invoke(checked.uid)
                return Unit
            }
            else -> {
                val view = first as Context
                val vmKey = second as String
                // The cycle runs null, CN, JP, US and wraps: a saved US gives (3 + 1) % 4 = 0, so
                // the setting is removed, and a blank saved value counts as null and moves to CN.
                val regionList = listOf(null, "CN", "JP", "US")
                val saved = PrefsStore("region_prefs").getString("sp_key_debug_region")
                // 未找到时 indexOf 为 -1，下一个即列表首项
                val currentIndex = regionList.indexOf(if (!saved.isBlank()) saved else null)
                val nextIndex = (currentIndex + 1) % regionList.size
                val next = regionList[nextIndex]
                if (!next.isNullOrBlank()) {
                    val upperNext = next.uppercase()
                    PrefsStore("region_prefs").putString("sp_key_debug_region", upperNext)
                } else {
                    PrefsStore("region_prefs").remove("sp_key_debug_region")
                }
                RegionResolver.cachedRegion = ""
                // The toast names the new region, or vmKey when the cycle lands on null.
                ToastHelper.show(view.getString(com.renvozo.belrovio.R.string.debug_switched_region, next ?: vmKey))
                return Unit
            }
        }
    }
}
