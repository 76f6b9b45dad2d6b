/*
 * Merges several notification categories into one newest-first feed, handing out up to 20 items
 * per call. Each CategoryState keeps its own page cursor, exhausted flag and queue of fetched
 * items. loadNextBatch first has ensureHead refill every empty, unexhausted queue from the
 * repository, then moves the newest queue head into the shared batch, repeating once per item.
 * seenIds spans all categories and all calls, so an id is kept only the first time any page brings
 * it.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.AppResult
import java.util.ArrayDeque
import dravozo.NotificationPage
import dravozo.UserNotification

/**
 * 通知聚合加载器：多类型分页合流。
 *
 * 每个类型持有游标和一条待消费缓冲，每次从「卡在头部最新的那一类」取一条，循环直到攒够
 * 20 条；某类型缓冲空了就只对它走 [SidebarRepository.loadNotifications] 拉一页补上。
 *
 * 单类型也走同一套合流逻辑。跨类型重复项直接用 [UserNotification.id] 去重丢弃。
 */
class InteractionNotificationFeedLoader(
    private val repository: SidebarRepository,
    categories: List<NotificationCategory>,
) {

    /**
     * 每个类型的独立游标与待消费缓冲。
     *
     * @property category 该类型值。
     * @property cursor 该类型下一次要拉取的页号。
     * @property exhausted 该类型是否已经拉空（历史翻到底）。
     * @property pending 该类型已拉取但还没被合流消费掉的候选；每次合流只拿头部最新的一条。
     */
    internal class CategoryState(val category: NotificationCategory) {
        var cursor: Int = 1
        var exhausted: Boolean = false
        val pending: ArrayDeque<UserNotification> = ArrayDeque()
    }

    /**
     * The order of categories matters: when two queue heads have equal createdAt, the earlier
     * category in this list wins, because minWithOrNull keeps the first minimal element.
     */
    private val categoryStates: List<CategoryState> = categories.map(::CategoryState)

    /** 已见过的通知 id，跨类型重复出现的通知按 id 去重丢弃。 */
    private val seenIds: MutableSet<String> = mutableSetOf()

    /** 当前正在合流中的这一批结果，跨循环累积。 */
    private val batch: MutableList<UserNotification> = mutableListOf()

    /**
     * 持续合流直到攒够 20 条或者所有类型都拉空，然后返回这一批。
     */
    suspend fun loadNextBatch(): NotificationsResult {
        while (batch.size < 20) {
            for (category in categoryStates) {
                // Returning here does not clear batch, so the items gathered before the failure
                // come back at the start of the next call's result.
                if (!ensureHead(category)) {
                    return NotificationsResult.Failure
                }
            }
            // 取合流头部最新的类型
            val category = categoryStates
                .filter { it.pending.isNotEmpty() }
                .minWithOrNull(compareByDescending<CategoryState> { it.pending.first().createdAt })
                ?: break
            // This is the queue whose head has the latest createdAt; for example, heads at 100 and
            // 90 pick the one at 100.
            val notification = category.pending.removeFirst()
            batch.add(notification)
        }
        val result = batch.toList()
        batch.clear()
        // More can load while any queue still holds items or any category has pages left.
        return NotificationsResult.Success(
            notifications = result,
            canLoadMore = categoryStates.any { it.pending.isNotEmpty() || !it.exhausted },
        )
    }

    /**
     * 补足单个类型缓冲，直到它自己的 pending 不再为空，返回 `false` 表示这次拉取失败。
     *
     * 单次 [SidebarRepository.loadNotifications] 响应去重后 pending 可能仍为空，而
     * [NotificationPage.nextPage] 非 null，所以用 while 持续往下拉，直到 pending 非空或真正到头。
     */
    private suspend fun ensureHead(category: CategoryState): Boolean {
        while (category.pending.isEmpty() && !category.exhausted) {
            when (val result = repository.loadNotifications(category.category, category.cursor)) {
                is AppResult.Failure -> return false
                is AppResult.Success -> {
                    val page = result.value
                    // seenIds.add returns false for an id already seen, so a duplicate is dropped
                    // at fetch time and stays with whichever category fetched it first.
                    val newUnique = page.notifications.filter { seenIds.add(it.id) }
                    category.pending.addAll(newUnique)
                    category.exhausted = page.nextPage == null
                    page.nextPage?.let { category.cursor = it }
                }
            }
        }
        return true
    }
}
