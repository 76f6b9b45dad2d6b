package com.renvozo.belrovio.business.profile.sidebar

import analytics.AnalyticsTracker
import logging.PugLogger

/**
 * 侧边栏埋点助手 —— 消息中心相关事件统一经此上报。
 */
internal object SidebarAnalytics {

    private const val TAG = "SidebarAnalytics"

    /**
     * 「互动消息」相关点击事件，携带 `tab_name` 与 `target_user_id`。
     *
     * @param eventId 事件名。
     * @param tab 所在 Tab。
     * @param targetUserId 目标用户 id；去除首尾空白后为空时记一条日志，字段落空串。
     */
    fun trackInteractionTabClick(eventId: String, tab: NoticeTab, targetUserId: String?) {
        // Null and whitespace-only ids both become "", and the trimmed value is what gets sent.
        val userId = targetUserId?.trim().orEmpty()
        if (userId.isEmpty()) {
            PugLogger.error(TAG, "[$eventId] 互动消息缺少 target_user_id tab=${tab.value}")
        }
        // Tracked even when the id is missing, so the event count is unaffected.
        AnalyticsTracker.track(
            TAG,
            eventId,
            mapOf("tab_name" to tab.value, "target_user_id" to userId),
        )
    }

    /**
     * 「官方通知」相关点击事件，携带 `msg_id`。
     *
     * @param eventId 事件名。
     * @param msgId 官方通知 id；为空白时记一条日志，仍照常上报。
     */
    /** 「加入社群」页的按钮点击，携带 `button_name`。 */
    fun trackJoinPageButtonClick(button: JoinCommunityButton) {
        AnalyticsTracker.track(TAG, "join_page_button_click", mapOf("button_name" to button.value))
    }

    fun trackOfficialMessageClick(eventId: String, msgId: String) {
        // msgId is sent untrimmed, unlike targetUserId above.
        if (msgId.isBlank()) {
            PugLogger.error(TAG, "[$eventId] 官方消息缺少 msg_id")
        }
        AnalyticsTracker.track(
            TAG,
            eventId,
            mapOf("msg_id" to msgId),
        )
    }
}
