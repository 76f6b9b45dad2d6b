/*
 * Builds and sends community analytics events. Each log method assembles a fixed parameter map,
 * runs every required id through checkRequiredParam, and hands the map to track, which forwards it
 * to AnalyticsTracker under this object's tag. Every event built here carries the DRAWING content
 * type. buildUnlockParams only returns the map, and its caller does the sending. A missing id
 * never stops an event: it is logged and sent as an empty string.
 */
package com.renvozo.belrovio.business.community

import com.renvozo.belrovio.business.analytics.AnalyticsContentType
import logging.PugLogger
import analytics.AnalyticsTracker

/**
 * 社区场景统一埋点入口。
 *
 * 业务页/子组件只负责传入原始业务参数，由这里统一：
 * 1. 校验必填字段
 * 2. 拼接事件参数
 * 3. 转发给 [AnalyticsTracker]
 */
object CommunityAnalytics {
    /**
     * 上报“社区卡片点击”。
     */
    fun logDrawingCardClick(
        contentId: String?,
        tab: CommunityAnalyticsTab,
        target: CommunityCardTarget
    ) {
        track(
            name = "drawing_page_card_click",
            params = mapOf(
                "content_id" to checkRequiredParam("content_id", contentId),
                "content_type" to AnalyticsContentType.DRAWING.value,
                "button_name" to target.value,
                "tab_name" to tab.value
            )
        )
    }

    /**
     * 上报“社区卡片曝光”。
     */
    fun logDrawingCardShow(
        contentId: String?,
        tab: CommunityAnalyticsTab
    ) {
        track(
            name = "drawing_page_card_show",
            params = mapOf(
                "content_id" to checkRequiredParam("content_id", contentId),
                "content_type" to AnalyticsContentType.DRAWING.value,
                "tab_name" to tab.value
            )
        )
    }

    /**
     * 上报“作品详情页互动按钮点击”。
     */
    fun logPostDetailButtonClick(
        contentId: String?,
        authorId: String?,
        action: PostDetailAction
    ) {
        track(
            name = "content_info_page_interact_button_click",
            params = mapOf(
                "content_id" to checkRequiredParam("content_id", contentId),
                "content_type" to AnalyticsContentType.DRAWING.value,
                "author_id" to checkRequiredParam("author_id", authorId),
                "button_name" to action.value
            )
        )
    }

    /**
     * 上报“作品详情页分享弹窗点击”。
     */
    fun logPostShareClick(
        contentId: String?,
        authorId: String?,
        action: PostShareAction
    ) {
        track(
            name = "content_info_page_share_pop_click",
            params = mapOf(
                "content_id" to checkRequiredParam("content_id", contentId),
                "content_type" to AnalyticsContentType.DRAWING.value,
                "author_id" to checkRequiredParam("author_id", authorId),
                "button_name" to action.value
            )
        )
    }

    /**
     * 拼装作品解锁相关的公共埋点参数。
     */
    fun buildUnlockParams(
        contentId: String?,
        authorId: String?,
        unlockUserId: String?
    ): Map<String, String> {
        // Nothing is tracked here, and each of the three ids is checked, so one map can log up to
        // three errors.
        return mapOf(
            "content_id" to checkRequiredParam("content_id", contentId),
            "content_type" to AnalyticsContentType.DRAWING.value,
            "author_id" to checkRequiredParam("author_id", authorId),
            "unlock_user_id" to checkRequiredParam("unlock_user_id", unlockUserId)
        )
    }

    /**
     * 统一做“必填参数兜底”。
     *
     * 规则：
     * 1. 空值或空白值一律转成空字符串
     * 2. 同时打日志记录缺失的参数名
     */
    private fun checkRequiredParam(name: String, value: String?): String {
        // Blank values are dropped before orEmpty, so null, "" and "   " all become "", while a
        // non-blank value passes through unchanged.
        val normalized = value?.takeIf { it.isNotBlank() }.orEmpty()
        // After normalizing, blank can only mean the value was missing, and only the parameter
        // name is logged, never the value.
        if (normalized.isBlank()) {
            PugLogger.error("CommunityAnalytics", "埋点必填参数缺失: $name")
        }
        return normalized
    }

    /**
     * 埋点真正发送出口。
     */
    internal fun track(name: String, params: Map<String, Any?>) {
        // Being internal, this lets other code in the module send events directly without the
        // required-parameter checks.
        AnalyticsTracker.track("CommunityAnalytics", name, params)
    }
}
