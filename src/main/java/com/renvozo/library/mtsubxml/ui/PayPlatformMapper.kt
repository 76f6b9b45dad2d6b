/*
 * Maps pay-channel strings and numeric channel codes to OwnPayPlatform values and platform icons.
 * resolveEffectivePlatform takes a cached platform or derives one from a product's promotion or
 * own channel through resolvePlatform and parsePlatform, then drops it when a frontloaded order
 * exists and it is neither DUKPAY nor ANTOM.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.annotation.DrawableRes
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.R
import api.model.ProductListData
import api.model.ProductListData.ListData
import java.util.Locale

internal object PayPlatformMapper {

    fun parsePlatform(raw: String?): TalneNixConstants.OwnPayPlatform? {
        // Trimming and lowercasing with Locale.US make " AliPay " match "alipay" whatever the
        // device locale; a null input becomes an empty string and, like any unknown name, maps to
        // null.
        return when (raw?.trim()?.lowercase(Locale.US).orEmpty()) {
            "wechat", "weixin" -> TalneNixConstants.OwnPayPlatform.WECHAT
            "ali", "alipay" -> TalneNixConstants.OwnPayPlatform.ALI
            "dukpay" -> TalneNixConstants.OwnPayPlatform.DUKPAY
            "antom" -> TalneNixConstants.OwnPayPlatform.ANTOM
            "huabei" -> TalneNixConstants.OwnPayPlatform.HUABEI
            else -> null
        }
    }

    fun resolvePlatform(source: ProductListData.OuterShowChannel?, fallback: Int): TalneNixConstants.OwnPayPlatform? {
        val fallbackPlatform = when (fallback) {
            11 -> TalneNixConstants.OwnPayPlatform.DUKPAY
            6 -> TalneNixConstants.OwnPayPlatform.ANTOM
            else -> null
        }
        // Fallback code 6 wins over any channel string, while code 11 gives DUKPAY only when the
        // string is missing or unknown. Example: payChannel "weixin" gives WECHAT with fallback 11
        // but ANTOM with fallback 6.
        if (fallbackPlatform == TalneNixConstants.OwnPayPlatform.ANTOM) {
            return fallbackPlatform
        }
        return parsePlatform(source?.payChannel) ?: fallbackPlatform
    }

    fun resolveEffectivePlatform(
        listData: ListData,
        cachedPlatform: TalneNixConstants.OwnPayPlatform?,
        hasFrontloadedOrder: Boolean,
    ): TalneNixConstants.OwnPayPlatform? {
        // A cached platform skips derivation; otherwise the first promotion's channel is preferred
        // over the product's own.
        val selectedPlatform = cachedPlatform ?: resolvePlatform(
            source = listData.promotions?.getOrNull(0)?.outerShowChannel ?: listData.outerShowChannel,
            fallback = listData.firstPayChannel
        )
        // With a frontloaded order only DUKPAY or ANTOM pass through; any other result, null
        // included, returns null.
        return if (
            hasFrontloadedOrder &&
            selectedPlatform != TalneNixConstants.OwnPayPlatform.DUKPAY &&
            selectedPlatform != TalneNixConstants.OwnPayPlatform.ANTOM
        ) {
            null
        } else {
            selectedPlatform
        }
    }

    // 统一维护平台与图标映射
    @DrawableRes
    fun getPlatformIcon(rawPlatform: String?): Int? {
        return when (parsePlatform(rawPlatform)) {
            null -> null
            TalneNixConstants.OwnPayPlatform.WECHAT -> R.mipmap.talnenix_wechat
            TalneNixConstants.OwnPayPlatform.ALI -> R.mipmap.talnenix_alipay
            // Both platforms share one drawable.
            TalneNixConstants.OwnPayPlatform.DUKPAY, TalneNixConstants.OwnPayPlatform.ANTOM -> R.drawable.talnenix_dukpay
            TalneNixConstants.OwnPayPlatform.HUABEI -> R.mipmap.talnenix_huabei
        }
    }

    val defaultSource: ProductListData.OuterShowChannel =
        ProductListData.OuterShowChannel()
}
