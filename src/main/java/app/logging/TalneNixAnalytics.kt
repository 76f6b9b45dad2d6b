/*
 * Reports subscription and payment analytics events under event source 1018, sending each one to
 * the registered listeners and, when a tracker is set, to Teemo. Helper methods build a string map
 * of parameters from event data, exception details or a fixed set of optional window fields, and
 * all of them end in the three-argument trackEvent. That method adds add-on and Google-channel
 * flags for known event IDs, logs the event, calls every listener with the same map, then converts
 * the map into Teemo params. The sentinel values -1 for numbers and empty for strings mean a field
 * is left out.
 */
package app.logging

import api.model.EventData
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.talnenix.TalneNix
import logging.TeemoEventTracker
import subscription.config.TalneNixConfig

/**
 * TalneNix 事件追踪单例
 *
 * @description 提供 TalneNix 订阅支付相关的事件追踪功能，事件同时分发给 TalneNix 事件监听器与 Teemo
 */
object TalneNixAnalytics {

    /**
     * Teemo 统计可用的标记（volatile 确保可见性）
     */
    @Volatile var eventTracker: TeemoEventTracker? = null

    /**
     * TalneNix 事件监听器集合
     */
    val listeners = mutableSetOf<TalneNix.TalneNixEventCallback>()

    /**
     * Google 相关事件 ID 集合
     */
    val googleEventIds = setOf(
        "vip_halfwindow_exp",
        "vip_halfwindow_pay_click",
        "vip_halfwindow_pay_success",
        "vip_halfwindow_pay_failed",
        "vip_halfwindow_pay_touchoff",
        "vip_halfwindow_price_exp",
        "vip_halfwindow_price_click",
        "vip_pay_channel_click",
        "virtual_consume_halfwindow_exp",
        "virtual_consume_halfwindow_click",
        "vip_promotion_switch_change",
        "vip_retain_halfwindow_click",
        "vip_retain_halfwindow_exp",
        "add_on_popup_exp",
        "add_on_popup_click"
    )

    /**
     * 加油包相关事件 ID 集合
     */
    val addOnEventIds = setOf(
        "vip_halfwindow_exp",
        "vip_halfwindow_pay_click",
        "vip_halfwindow_pay_success",
        "vip_halfwindow_pay_failed",
        "vip_halfwindow_pay_touchoff",
        "vip_halfwindow_price_exp",
        "vip_halfwindow_price_click",
        "vip_retain_halfwindow_exp",
        "vip_retain_halfwindow_click"
    )

    /**
     * 跟踪业务结果事件
     *
     * @param event TalneNix 事件数据（包含 eventId、code、args、time 等）
     * @warning 注意自动添加 code 和 duration_time，错误码添加 error_code 和 message
     */
    fun trackResult(event: EventData) {
        // The args map is created when absent and stored back on the event, so the keys added here
        // stay visible on the caller's EventData.
        val info = event.args ?: HashMap<String, String>().also { event.args = it }
        info["code"] = event.code.toString()
        info["time"] =  System.currentTimeMillis().toString()
        info["duration_time"] = event.time.toString()
        info["sub_data"] = event.data
        // Code 1 marks a failure; only then are error_code, empty when null, and message added.
        if (event.code == 1) {
            info["error_code"] = event.error_code.orEmpty()
            info["message"] = event.message
        }
        // Result events go out with event type 3, while exception and custom events here use 1.
        trackEvent(event.event_id, 3, info)
    }

    /**
     * 跟踪异常事件
     *
     * @param info 额外的参数信息
     */
    fun trackException(info: HashMap<String, String>, isFuncFail: String, isSuccess: String) {
        // The caller's map is changed in place, so these keys remain in it after the call.
        info["exception_type"] = isFuncFail
        info["status"] = isSuccess
        trackEvent("talnenix_exception", 1, info)
    }

    fun trackSubscribeError(appID: String, cfKey: String, callerType: String, subTab: String, traceId: String, code: String, isSuccess: String) {
        val info: HashMap<String, String> = HashMap<String, String>()
        info["app_id"] = appID
        info["cf_key"] = cfKey
        info["caller"] = callerType
        info["code"] = code
        info["window_type"] = subTab
        info["business_trace_id"] = traceId
        // Exception type 3 marks subscribe errors, and isSuccess is passed through as status.
        trackException(info, "3", isSuccess)
    }

    fun trackSubscribeWarning(appId: String, cfKey: String, subPage: String, subTab: String, subId: String, error: String) {
        // Arguments are passed by position, so subPage becomes the caller, subId the
        // business_trace_id and error the code, with status 1.
        trackSubscribeError(appId, cfKey, subPage, subTab, subId, error, "1")
    }

    fun trackSdkNotInit(path: String) {
        val info: HashMap<String, String> = HashMap<String, String>()
        info["path"] = path
        info["exception_type"] = "7"
        info["status"] = "1"
        // The same map is reported twice, once under its own ID and once as a generic exception
        // with type 7, so both counts include the call.
        trackEvent("talnenix_sdk_not_init", 1, info)
        trackEvent("talnenix_exception", 1, info)
    }


    // 上报事件
    fun trackEvent(eventId: String, eventType: Int, eventParams: HashMap<String, String>) {
        // 添加加油包参数
        if (addOnEventIds.contains(eventId)) {
            // is_add_on mirrors add_on_selected and defaults to 0; putIfAbsent keeps a value the
            // caller set, e.g. is_add_on=1 with add_on_selected absent stays 1.
            val value = eventParams["add_on_selected"] ?: "0"
            eventParams.putIfAbsent("is_add_on", value)
        }
        if (googleEventIds.contains(eventId)) {
            // Unlike is_add_on, is_google always overwrites any caller value with the current
            // channel flag.
            eventParams["is_google"] = if (TalneNixConfig.isGoogleChannel) "1" else "0"
        }

        MtssLog.info("Statis", "eventSource = [1018], eventId = [$eventId], eventType = [$eventType], eventParams = [$eventParams]")
        // Listeners receive the same map instance that is then converted for Teemo.
        listeners.forEach {
            it.onEvent(eventId, eventParams)
        }
        // eventTracker is only checked for null here; its value is not otherwise used.
        eventTracker?.let {
            val mParams = mutableListOf<EventParam.Param>().apply {
                eventParams.entries.forEachIndexed { _, entry ->
                    add(EventParam.Param(entry.key, "${entry.value}"))
                }
            }
            // Only duration_time feeds Teemo's duration; a missing key gives 0, and a non-numeric
            // value makes toLong throw.
            val duration = eventParams["duration_time"]?.toLong() ?: 0L
            Teemo.trackEvent(eventType, 1018, eventId, duration, 0, *(mParams.toTypedArray()))
        } ?: MtssLog.info("Statis", "as is null")
    }

    /** Reports with the window's point args; a page's tag goes out as page_tag. */
    @JvmStatic
    fun trackEvent(
        eventId: String,
        touch: Int = -1,
        materialId: String = "",
        modelId: String = "",
        location: Int = -1,
        functionId: String = "",
        productType: Int = -1,
        subPeriod: Int = -1,
        source: Int = -1,
        promotionType: Int = -1,
        productId: String = "",
        activity: String = "",
        traceId: String = "",
        customParams: Map<String, String> = emptyMap(),
        pageTag: String = ""
    ) {
        // Adding page_tag builds a new map, so the caller's customParams is not changed; an empty
        // pageTag adds nothing.
        val params = if (pageTag.isEmpty()) customParams else customParams + ("page_tag" to pageTag)
        // Arguments follow trackCustomEvent's parameter order, in which subPeriod comes before
        // productType, unlike this method's own signature.
        trackCustomEvent(eventId, touch, materialId, modelId, location, functionId, subPeriod, productType, source, promotionType, productId, activity, traceId, params)
    }

    fun trackCustomEvent(
        eventId: String,
        touchType: Int,
        material_id: String,
        model_id: String,
        location: Int,
        function_id: String,
        subPeriod: Int,
        productType: Int,
        source: Int,
        subscriptionPromotionType: Int,
        product_id: String,
        activity_id: String,
        trace_id: String,
        customParams: Map<String, String>
    ) {
        // The capacity covers the twelve fixed keys plus the custom ones.
        val params = HashMap<String, String>(16 + customParams.size).apply {
            if (touchType != -1) put("touch_type", "${touchType}")
            if (location != -1) put("location", "${location}")
            // sub_period is the only fixed key that is always present: -1 sends an empty string
            // rather than leaving the key out.
            if (subPeriod != -1) put("sub_period", "${subPeriod}") else put("sub_period", "")
            if (productType != -1) put("product_type", "${productType}")
            if (source != -1) put("source", "${source}")
            if (subscriptionPromotionType != -1) put("subscription_promotion_type", "${subscriptionPromotionType}")

            if (material_id.isNotEmpty()) put("material_id", material_id)
            if (model_id.isNotEmpty()) put("model_id", model_id)
            if (function_id.isNotEmpty()) put("function_id", function_id)
            if (product_id.isNotEmpty()) put("product_id", product_id)
            if (activity_id.isNotEmpty()) put("activity", activity_id)
            if (trace_id.isNotEmpty()) put("business_trace_id", trace_id)
            // Custom entries go in last, so a custom key such as location overrides the value
            // built above.
            if (customParams.isNotEmpty()) putAll(customParams)
        }

        trackEvent(eventId, 1, params)
    }

    @JvmStatic
    fun trackEventWithDefaults(
        eventId: String,
        touchType: Int = -1,
        material_id: String = "",
        model_id: String = "",
        location: Int = -1,
        function_id: String = "",
        subPeriod: Int = -1,
        productType: Int = -1,
        source: Int = -1,
        subscriptionPromotionType: Int = -1,
        product_id: String = "",
        activity_id: String = "",
        trace_id: String = "",
        customParams: Map<String, String> = emptyMap()
    ) {
        // Forwards by name, giving trackCustomEvent the same -1 and empty defaults for callers
        // that pass only some fields.
        trackCustomEvent(
            eventId = eventId,
            touchType = touchType,
            material_id = material_id,
            model_id = model_id,
            location = location,
            function_id = function_id,
            subPeriod = subPeriod,
            productType = productType,
            source = source,
            subscriptionPromotionType = subscriptionPromotionType,
            product_id = product_id,
            activity_id = activity_id,
            trace_id = trace_id,
            customParams = customParams
        )
    }


    fun trackExchangeSuccess(addTime: Long, activity_id: String) {
        val info: HashMap<String, String> = HashMap<String, String>()
        // Treats addTime as milliseconds and divides by 86,400,000 with truncation, so 129,600,000
        // (1.5 days) reports 1.
        info["days"] = "${addTime / (24 * 60 * 60 * 1000)}"
        trackEventWithDefaults("vip_exchange_success", activity_id = activity_id, customParams = info)
    }

    fun trackExchangeWindowClick(activity_id: String, clickType: String) {
        val info: HashMap<String, String> = HashMap<String, String>()
        info["click_type"] = clickType
        trackEventWithDefaults("vip_exchangewindow_click", activity_id = activity_id, customParams = info)
    }
}
