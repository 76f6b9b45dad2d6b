package vip

import api.model.VipInfoByEntranceData

/**
 * What the membership windows read of the server's vip info: whether a membership is in force,
 * when it ends, and whether one has ended.
 */
object VipUtils {

    fun isValidPeriod(info: VipInfoByEntranceData.VipInfo?): Boolean =
        info != null && info.isVip && info.invalidTime > System.currentTimeMillis()

    /** The time the membership ends (0 without vip info). */
    fun getValidTimestamp(info: VipInfoByEntranceData.VipInfo?): Long = info?.invalidTime ?: 0L

    /** 1 when the user had a membership that has ended, else 0. */
    fun getExpiredState(info: VipInfoByEntranceData.VipInfo?): Int =
        if (info != null && !isValidPeriod(info) && info.invalidTime in 1..System.currentTimeMillis()) 1 else 0
}
