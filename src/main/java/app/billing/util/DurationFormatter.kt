/*
 * Builds localized display strings for subscription screens from resources reached through
 * TalneNixConfig.context. Period codes 0, 1, 2, 3 and 5 map to day, month, season, year and week
 * labels, with month as the fallback. The VIP description picks the first matching case in a fixed
 * order, and dates use a pattern chosen by TalneNixConfig.language. With a null context, the
 * nullable toString yields the text "null".
 */
package app.billing.util

import app.account.AccountServiceImpl

import api.model.ProductListData
import api.model.VipInfoByEntranceData
import subscription.config.TalneNixConfig
import vip.VipUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DurationFormatter {
    /**
     * Singular labels; any unlisted subPeriod, such as 4, shows the month label.
     */
    fun getPeriodLabel(product: ProductListData.ListData): String {
        return when (product.subPeriod) {
            1 -> getMonthPeriodLabel()
            2 -> TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_season).toString()
            3 -> TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_year).toString()
            5 -> TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_week).toString()
            0 -> TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_day).toString()
            else -> getMonthPeriodLabel()
        }
    }

    /**
     * Plural labels for the same codes; an unknown unit returns the singular month label straight
     * from the when.
     */
    fun getPeriodLabelByUnit(unit: Int): String {
        val periodConfig = when (unit) {
            1 -> com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_months
            2 -> com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_seasons
            3 -> com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_years
            5 -> com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_weeks
            0 -> com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_days
            else -> return getMonthPeriodLabel()
        }
        return TalneNixConfig.context?.resources?.getString(periodConfig).toString()
    }

    fun getMonthPeriodLabel(): String =
        TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_sub_period_month).toString()

    /**
     * Order: nonempty showTips, then a valid period with its end date, then expired state 1 with
     * days elapsed, then a login or not-VIP prompt.
     */
    fun getVipDescription(data: VipInfoByEntranceData?): String {
        if (data?.vipInfo?.showTips?.isNotEmpty() == true) {
            return data.vipInfo?.showTips.toString()
        }
        return if (VipUtils.isValidPeriod(data?.vipInfo)) {
            String.format(TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_period).toString(), formatDate(VipUtils.getValidTimestamp(data?.vipInfo)))
        } else if (1 == VipUtils.getExpiredState(data?.vipInfo)) {
            // Milliseconds since invalidTime divided by one day, floored and raised to at least 1:
            // 36 hours gives 1, ten minutes gives 1.
            val daysExpired = data?.vipInfo?.let { Math.floor((System.currentTimeMillis() - it.invalidTime).toDouble() / (60 * 60 * 1000 * 24)).coerceAtLeast(1.0).toInt() }
            String.format(TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_vip_is_expired).toString(), daysExpired)
        } else {
            // Reached only when the period is not valid and the expired state is not 1.
            if (!AccountServiceImpl.isLoggedIn()) {
                TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_login_enjoy_more)
            } else {
                TalneNixConfig.context?.resources?.getString(com.renvozo.library.mtsubxml.R.string.talnenix_vip__dialog_isnot_vip)
            }
        }.toString()
    }

    /**
     * "en" puts month first, "vi", "pt", "es" and "id" day first, every other language year first;
     * any exception gives "".
     */
    fun formatDate(time: Long): String =
        runCatching {
            val pattern = when (TalneNixConfig.language) {
                "vi", "pt", "es", "id" -> "dd/MM/yyyy"
                "en" -> "MM/dd/yyyy"
                else -> "yyyy/MM/dd"
            }
            // Locale.US keeps the digits ASCII whatever the device locale; the default time zone
            // applies.
            SimpleDateFormat(pattern, Locale.US).format(Date(time))
        }.getOrDefault("")
}
