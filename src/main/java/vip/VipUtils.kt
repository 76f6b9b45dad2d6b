package vip

import api.model.VipInfoByEntranceData

/** Reads a member's validity from the vip info the server returns. */
object VipUtils {
    /** True while the member is a vip whose period has not ended. */
    fun isValidPeriod(info: VipInfoByEntranceData.VipInfo?): Boolean =
        info != null && info.isVip && info.invalidTime > System.currentTimeMillis()

    /** The moment the current period ends. */
    fun getValidTimestamp(info: VipInfoByEntranceData.VipInfo?): Long = info?.invalidTime ?: 0L

    /** 1 when a period once held has ended, 0 otherwise. */
    fun getExpiredState(info: VipInfoByEntranceData.VipInfo?): Int =
        if (info != null && !isValidPeriod(info) && info.invalidTime > 0) 1 else 0
}
