/*
 * Runs one of two no-argument actions, chosen by an integer kind. Kind 0 resets Discover tab
 * exposure tracking and refreshes the Discover channel; any other kind opens an app store page for
 * this app and reacts to the result. openAppMarket builds an ordered list of store intents, with
 * manufacturer-specific ones first and fixed fallbacks after them, and starts each in turn until
 * one succeeds, returning OpenedState or UnavailableState. The caller owns the two Compose states,
 * and this action writes them only after a store opens for an optional update.
 */
package com.renvozo.belrovio.business.community.feed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.CommunityAnalyticsTab
import com.renvozo.belrovio.business.update.model.AppUpdateDecision
import logging.PugLogger
import store.MarketIntents
import store.OpenedState
import store.UnavailableState
import app.toast.ToastHelper
import belrovio.update.AppUpdateResult
import java.util.Locale

/**
 * Log tag shared by every market log line below.
 */
private const val MARKET_LOG_TAG = "AppMarketNavigator"

/**
 * 无参动作，按 [kind] 区分：
 * 0 为切回发现频道，其余为打开应用商店，失败时保留升级入口。
 */
class CommunityFeedAction(
    private val first: Any,
    private val second: Any,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val kind: Int,
) : () -> Unit {

    /**
     * kind 0 expects first to be a CommunityViewModel, second the exposure set and both states
     * MutableIntState. Any other kind expects a Context and an AppUpdateResult. A mismatch throws
     * ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Any kind other than 0 takes the store branch.
        when (kind) {
            0 -> {
                val viewModel = first as CommunityViewModel
                resetTabExposure(
                    second as MutableSet<Pair<CommunityAnalyticsTab, String>>,
                    firstState as MutableIntState,
                    secondState as MutableIntState,
                    CommunityAnalyticsTab.DISCOVER,
                )
                viewModel.refresh(CommunityChannel.Discover)
            }

            else -> {
                val context = first as Context
                val appUpdate = second as AppUpdateResult
                // The package name is trimmed first; an empty result skips every attempt and
                // yields UnavailableState.
                when (openAppMarket(context, context.packageName.trim())) {
                    OpenedState -> {
                        // Only an optional update clears the prompt state, setting first to null
                        // and second to false; for other decisions the prompt stays visible after
                        // the store opens.
                        if (appUpdate.decision == AppUpdateDecision.OPTIONAL_UPDATE) {
                            (firstState as MutableState<Any?>).value = null
                            (secondState as MutableState<Boolean>).value = false
                        }
                    }

                    UnavailableState -> {
                        ToastHelper.show(R.string.update_market_unavailable)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}

/** 依次尝试厂商商店、应用宝与系统商店，返回首个成功打开的结果 */
private fun openAppMarket(context: Context, packageName: String): Any {
    if (packageName.isEmpty()) {
        PugLogger.warn(MARKET_LOG_TAG, "应用包名为空，无法打开应用市场")
        return UnavailableState
    }
    // The manufacturer is lowercased with Locale.ROOT, so matching does not depend on the device
    // locale and a mixed-case maker string still matches its branch; an unlisted maker gets an
    // empty vendor list, which leaves only the two fallback attempts.
    val vendorEntries = when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
        "huawei" -> listOf(
            MarketIntents.MarketAttempt(
                "华为应用市场",
                MarketIntents.marketIntent(packageName, null).setPackage("com.huawei.appmarket"),
            ),
        )

        "xiaomi" -> listOf(
            MarketIntents.MarketAttempt(
                "小米应用商店",
                Intent(Intent.ACTION_VIEW, Uri.parse("mimarket://details?id=$packageName"))
                    .setPackage("com.xiaomi.market"),
            ),
        )

        "vivo" -> listOf(
            MarketIntents.MarketAttempt(
                "Vivo 应用商店自更新",
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("vivomarket://details?id=$packageName&th_name=self_update"),
                ).setPackage("com.bbk.appstore"),
            ),
            MarketIntents.MarketAttempt(
                "Vivo 应用商店",
                MarketIntents.marketIntent(packageName, null).setPackage("com.bbk.appstore"),
            ),
        )

        "honor" -> listOf(
            MarketIntents.MarketAttempt(
                "荣耀应用市场",
                MarketIntents.marketIntent(packageName, null).setPackage("com.hihonor.appmarket"),
            ),
        )

        "samsung" -> listOf(
            MarketIntents.MarketAttempt(
                "三星应用商店",
                MarketIntents.marketIntent(packageName, null).setPackage("com.sec.android.app.samsungapps"),
            ),
        )

        "oneplus", "oppo" -> listOf(
            MarketIntents.MarketAttempt(
                "HeyTap 应用市场",
                MarketIntents.marketIntent(packageName, "atd=true").setPackage("com.heytap.market"),
            ),
            MarketIntents.MarketAttempt(
                "OPPO 应用市场",
                MarketIntents.marketIntent(packageName, "atd=true").setPackage("com.oppo.market"),
            ),
        )

        else -> emptyList()
    }
    // Attempts run in list order: vendor entries, then the fixed-package fallback, then a market
    // intent with no package that any handler may take; a two-entry vendor branch therefore makes
    // four attempts.
    val entries = buildList {
        addAll(vendorEntries)
        add(
            MarketIntents.MarketAttempt(
                "应用宝",
                MarketIntents.marketIntent(packageName, null).setPackage("com.tencent.android.qqdownloader"),
            ),
        )
        add(MarketIntents.MarketAttempt("系统应用市场", MarketIntents.marketIntent(packageName, null)))
    }
    for (entry in entries) {
        val intent = entry.intent
        val label = entry.label
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; the
        // flag is added to the intent object itself.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A failed start is logged by its exception type and the loop moves to the next entry; the
        // first start that does not throw returns OpenedState.
        try {
            context.startActivity(intent)
            PugLogger.info(MARKET_LOG_TAG, "已打开$label package=${intent.`package` ?: ""}")
        } catch (e: ActivityNotFoundException) {
            PugLogger.debug(MARKET_LOG_TAG, "未安装或不支持$label")
            continue
        } catch (e: SecurityException) {
            PugLogger.error(MARKET_LOG_TAG, "打开${label}被系统拒绝", e)
            continue
        } catch (e: Throwable) {
            PugLogger.error(MARKET_LOG_TAG, "打开${label}时发生未知异常", e)
            continue
        }
        return OpenedState
    }
    // Reached only when every entry threw, including the final fallback.
    PugLogger.warn(MARKET_LOG_TAG, "未找到可打开的国内应用市场 manufacturer=${Build.MANUFACTURER}")
    return UnavailableState
}
