package com.renvozo.belrovio.business.sidebar.repository

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

/**
 * 通知数据访问契约。
 */
interface NotificationRepository {

    /**
     * 刷新通知数据。
     *
     * @return 响应快照
     */
    suspend fun refresh(): NotificationPageSnapshot

    /**
     * 标记单条通知已读。
     *
     * @param id 通知 ID
     */
    suspend fun markRead(id: String)

    /**
     * 将所有通知标记为已读。
     */
    suspend fun markAllRead()

    /**
     * 查询未读通知数量。
     *
     * @return 未读计数快照
     */
    suspend fun fetchUnreadCount(): UnreadCountSnapshot

    /**
     * 按偏移量与条数读取一页通知。
     */
    suspend fun fetchPage(offset: Int, limit: Int): NotificationPageSnapshot

    /**
     * 读取指定分类的通知。
     *
     * @param category 通知分类
     */
    suspend fun fetchNotifications(
        category: NotificationCategory,
        limit: Int = 20,
        offset: Int = 0,
        cursor: Int? = null,
    ): NotificationRemotePage

    /**
     * 删除指定通知。
     */
    suspend fun deleteNotifications(ids: List<String>)
}
