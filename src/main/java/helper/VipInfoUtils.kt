package helper

import api.model.VipInfoByEntranceData

/** Reads of the account's membership (the cached vip info, or one a request answered). */
object VipInfoUtils {
    @JvmStatic
    fun isVip(info: VipInfoByEntranceData.VipInfo?): Boolean = info?.isVip == true

    /** 0: not a member, 1: a member, 2: a member in the trial period; 0 when nothing is known. */
    @JvmStatic
    fun getVipStatus(info: VipInfoByEntranceData.VipInfo?): Int = info?.vipStatus ?: 0

    /** When the membership ends, as the server gives it (0 when unknown). */
    @JvmStatic
    fun getExpireDate(info: VipInfoByEntranceData.VipInfo?): Long = info?.invalidTime ?: 0L
}
