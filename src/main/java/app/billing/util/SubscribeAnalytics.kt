/*
 * Collects analytics parameters for the purchase half-window into a map the caller supplies, and
 * sends them as events through TalneNixAnalytics. Each report method first fills that map with
 * add-on, retain, up-level and product-list fields. It then passes the map as customParams,
 * together with fields taken from PointArgs. The same map is changed across calls, so the order of
 * writes decides which value survives. ConcurrentHashMap rejects null values, which is why
 * optional fields go through putIfNotEmpty.
 */
package app.billing.util

import api.model.ErrorData
import api.model.ProductListData
import app.logging.TalneNixAnalytics
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import pricing.PriceFormatter
import subscription.config.TalneNixConfig
import java.util.concurrent.ConcurrentHashMap

object SubscribeAnalytics {

    /**
     * These keys are written only when a product carries add-on context. putAddOnParams removes
     * all of them first, so values left by an earlier product cannot stay in a reused map.
     */
    @JvmField
    val addOnKeys: Set<String> = setOf(
        "add_on_selected",
        "main_product_id",
        "add_on_product_id",
        "popup_code",
        "add_on_source"
    )

    @JvmStatic
    fun putHasAddOns(map: HashMap<String, String>, product: ProductListData.ListData) {
        // Reports whether the product offers add-ons, while putIsAddOn reports whether the product
        // itself is an add-on. Both write the same key, so whichever runs last wins.
        map["is_add_on"] = if (hasAddOnProducts(product)) "1" else "0"
    }

    @JvmStatic
    fun putIsAddOn(map: HashMap<String, String>, product: ProductListData.ListData) {
        map["is_add_on"] = if (product.sdkIsAddOn) "1" else "0"
    }

    @JvmStatic
    fun putAddOnParams(map: ConcurrentHashMap<String, String>, product: ProductListData.ListData) {
        // Clearing first matters for products without add-on context: they return early below, and
        // the map then holds only is_add_on from this group.
        addOnKeys.forEach { map.remove(it) }
        map["is_add_on"] = if (product.sdkIsAddOn) "1" else "0"

        if (!product.sdkHasAddOnContext) {
            return
        }

        map["add_on_selected"] = if (product.sdkIsAddOn) "1" else "0"
        map["main_product_id"] = product.sdkAddOnMainProductId
        map["add_on_product_id"] = product.sdkAddOnCandidateProductId
        map["popup_code"] = product.sdkAddOnPopupCode
        map["add_on_source"] = product.sdkAddOnSource
    }

    /**
     * 把载品列表写进埋点 map：首选载品补全 ui_* 维度，所有载品 id 以逗号拼进 sub_id。
     */
    @JvmStatic
    fun putProductListParams(map: ConcurrentHashMap<String, String>, list: List<ProductListData.ListData>?) {
        val subIds = StringBuilder()
        // A null list leaves sub_id empty. Each id gets a trailing comma, so ids "a" and "b" give
        // "a,b,". Every preferred item writes the ui_* keys, so with several preferred items the
        // later ones overwrite the earlier ones, except where a later value is empty.
        list?.forEachIndexed { index, item ->
            if (item.preferred == 1) {
                putUiProductParams(index, item, map)
            }
            subIds.append(item.productId)
            subIds.append(",")
        }
        map["pay_channel"] = TalneNixConfig.channelName
        map["sub_id"] = subIds.toString()
    }

    /**
     * 取选中的升级档位参数。
     */
    @JvmStatic
    fun getUpLevelParams(product: ProductListData.ListData): HashMap<String, String> {
        val map = HashMap<String, String>(8)
        // When several levels are preferred, the values of the last one are kept. No preferred
        // level, or a null upLevels, yields an empty map.
        product.upLevels?.forEach { level ->
            if (level.preferred == 1) {
                map["level_name"] = level.levelName
                map["level_period"] = level.levelPeriod.toString()
                map["level_quantity"] = level.levelQuantity.toString()
                map["original_price"] = level.originalPrice.toString()
                map["price"] = level.price.toString()
            }
        }
        return map
    }

    @JvmStatic
    fun hasAddOnProducts(product: ProductListData.ListData): Boolean {
        val products = product.addOn?.products.orEmpty()
        // Blank ids are not counted, so an addOn whose products all have blank ids reports no
        // add-ons.
        return products.any { it.productId.isNotBlank() }
    }

    @JvmStatic
    fun putUiProductParams(i: Int, item: ProductListData.ListData, params: ConcurrentHashMap<String, String>) {
        putIfNotEmpty(params, "ui_product_id", item.productId)
        // Position is 1-based: index 0 becomes "1".
        putIfNotEmpty(params, "ui_product_location", (i + 1).toString())
        item.bottomExplain?.let {
            putIfNotEmpty(params, "ui_product_get_free_text", "${it.explain}/${it.explain2}")
        }
        item.outerShowChannel?.let {
            putIfNotEmpty(params, "ui_third_party_payment_display", it.payChannel)
            putIfNotEmpty(params, "ui_payment_promotional_text", it.marketingTip)
        }
        putIfNotEmpty(params, "ui_subscription_promotion_type", PriceFormatter.promotionType(item))
        putIfNotEmpty(params, "ui_countdown", item.countdownFlag)
        // Only checks that upLevels is non-null, so an empty list still reports "1".
        putIfNotEmpty(params, "ui_product_upgrade", if (item.upLevels != null) "1" else "0")
        // Compared with true so that a null flag reports "0".
        putIfNotEmpty(params, "ui_red_envelope_pop", if (item.sdkIsRedPacket == true) "1" else "0")
        putIfNotEmpty(params, "ui_subscribe_button_text", PriceFormatter.subscribeButtonText(item))
    }

    @JvmStatic
    fun putIfNotEmpty(map: ConcurrentHashMap<String, String>, key: String, value: Any?) {
        // Null and empty strings are skipped, and the key keeps whatever value it held before;
        // ConcurrentHashMap would throw on a null value.
        value?.toString()?.takeIf { it.isNotEmpty() }?.let {
            map[key] = it
        }
    }

    @JvmStatic
    fun reportHalfWindowExit(map: ConcurrentHashMap<String, String>, list: List<ProductListData.ListData>?) {
        putProductListParams(map, list)
        TalneNixAnalytics.trackEvent("vip_halfwindow_exit", customParams = map)
    }

    @JvmStatic
    fun reportHalfWindowExposure(
        map: ConcurrentHashMap<String, String>,
        pointArgs: TalneNixWindowConfig.PointArgs,
        list: List<ProductListData.ListData>?
    ) {
        // Set before putProductListParams, which does not touch is_add_on, so this result across
        // the whole list is the value that gets sent.
        map["is_add_on"] = if (list.orEmpty().any { hasAddOnProducts(it) }) "1" else "0"
        putProductListParams(map, list)
        TalneNixAnalytics.trackEvent(
            "vip_halfwindow_exp",
            pointArgs.touch,
            pointArgs.materialId,
            pointArgs.modelId,
            pointArgs.location,
            pointArgs.functionId,
            source = pointArgs.source,
            traceId = pointArgs.traceId,
            customParams = map
        )
    }

    @JvmStatic
    fun reportPayClick(
        map: ConcurrentHashMap<String, String>,
        pointArgs: TalneNixWindowConfig.PointArgs,
        product: ProductListData.ListData,
        list: List<ProductListData.ListData>?
    ) {
        // Runs first so the add-on keys match this product. The loop below does the same as
        // putProductListParams, except that pay_channel may be dukpay instead of the configured
        // channel.
        putAddOnParams(map, product)
        // 仅 dukpay 通道覆盖默认支付渠道
        val payChannel = PriceFormatter.resolveOuterShowChannel(product)?.payChannel
            ?.takeIf { it == "dukpay" } ?: TalneNixConfig.channelName
        val subIds = StringBuilder()
        list?.forEachIndexed { index, item ->
            if (item.preferred == 1) {
                putUiProductParams(index, item, map)
            }
            subIds.append(item.productId)
            subIds.append(",")
        }
        map["pay_channel"] = payChannel
        map["sub_id"] = subIds.toString()
        TalneNixAnalytics.trackEvent(
            "vip_halfwindow_pay_click",
            pointArgs.touch,
            pointArgs.materialId,
            pointArgs.modelId,
            pointArgs.location,
            pointArgs.functionId,
            product.productType,
            product.subPeriod,
            pointArgs.source,
            productId = product.productId,
            activity = pointArgs.activity,
            traceId = pointArgs.traceId,
            customParams = map
        )
    }

    @JvmStatic
    fun reportPayFailed(
        map: ConcurrentHashMap<String, String>,
        pointArgs: TalneNixWindowConfig.PointArgs,
        product: ProductListData.ListData,
        error: ErrorData,
        isRetain: String,
        list: List<ProductListData.ListData>?
    ) {
        map["failed_error_code"] = error.errorCode
        map["failed_reason"] = error.message
        if (isRetain.isNotBlank()) {
            map["is_retain"] = isRetain
        }
        // Copied after the caller's is_retain, so a customParams entry with that key replaces it.
        // A sdkRetainType of 1 then forces "1" either way.
        map.putAll(pointArgs.customParams)
        map.putAll(getUpLevelParams(product))
        if (product.sdkRetainType == 1) {
            map["is_retain"] = "1"
        }
        // Runs after customParams, so any add-on keys copied from there are cleared and rewritten
        // for this product. putProductListParams then sets pay_channel to the configured channel.
        putAddOnParams(map, product)
        putProductListParams(map, list)
        TalneNixAnalytics.trackEvent(
            "vip_halfwindow_pay_failed",
            pointArgs.touch,
            pointArgs.materialId,
            pointArgs.modelId,
            pointArgs.location,
            pointArgs.functionId,
            product.productType,
            product.subPeriod,
            pointArgs.source,
            productId = product.productId,
            traceId = pointArgs.traceId,
            customParams = map
        )
    }

    @JvmStatic
    fun reportPaySuccess(
        map: ConcurrentHashMap<String, String>,
        pointArgs: TalneNixWindowConfig.PointArgs,
        product: ProductListData.ListData,
        isRetain: String,
        list: List<ProductListData.ListData>?
    ) {
        putAddOnParams(map, product)
        // Unlike reportPayFailed, no pointArgs.customParams are merged here. A blank isRetain
        // leaves any is_retain value already in the map.
        if (isRetain.isNotBlank()) {
            map["is_retain"] = isRetain
        }
        map.putAll(getUpLevelParams(product))
        if (product.sdkRetainType == 1) {
            map["is_retain"] = "1"
        }
        putProductListParams(map, list)
        TalneNixAnalytics.trackEvent(
            "vip_halfwindow_pay_success",
            pointArgs.touch,
            pointArgs.materialId,
            pointArgs.modelId,
            pointArgs.location,
            pointArgs.functionId,
            product.productType,
            product.subPeriod,
            pointArgs.source,
            productId = product.productId,
            activity = pointArgs.activity,
            traceId = pointArgs.traceId,
            customParams = map
        )
    }
}
