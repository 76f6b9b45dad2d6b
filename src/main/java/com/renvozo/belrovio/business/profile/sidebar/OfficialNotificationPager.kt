/*
 * Pulls official notifications page by page through an injected loader and hands back batches of
 * ids not seen before. A cursor field remembers the next 1-based page number between calls, and a
 * set of ids seen so far filters repeats across all batches. Calls to loadNext are meant to run
 * one after another, since both fields are mutated without locking.
 */
package com.renvozo.belrovio.business.profile.sidebar

import com.renvozo.belrovio.foundation.result.AppResult
import dravozo.NotificationPage

/**
 * 官方通知分页器：按页号逐页拉取，并在分页器内部按通知 id 跨页去重。
 */
internal class OfficialNotificationPager(
    /**
     * 拉某一页原始数据的回调。参数为 1-based 页号；返回
     * [NotificationPage]，失败用 [AppResult.Failure] 包装。
     */
    private val pageLoader: suspend (Int) -> AppResult<NotificationPage>,
) {

    /**
     * null means the end was reached; after that, loadNext returns an empty batch with hasMore
     * false and no longer calls the loader.
     */
    private var nextCursor: Int? = 1
    /**
     * Holds every id returned so far and only grows. add() returns false for an id already
     * present, which is how the filter drops repeats.
     */
    private val seenIds = LinkedHashSet<String>()

    /**
     * 拉下一批未见过的官方通知。
     *
     * 行为：
     *  - 某页为空但仍有下一页时，继续向后拉，直到拿到数据或触底。
     *  - 任一页失败 → 原样返回该 [AppResult.Failure]。
     *  - 成功返回时 [OfficialNotificationBatch.hasMore] 标识是否还能继续。
     */
    suspend fun loadNext(): AppResult<OfficialNotificationBatch> {
        var cursor = nextCursor ?: return AppResult.Success(OfficialNotificationBatch(emptyList(), hasMore = false))

        // Skips empty pages. Example: page 1 is empty with nextPage 2, and page 2 has items with
        // nextPage 3. One call returns page 2's items with hasMore true, and nextCursor ends at 3.
        while (true) {
            when (val result = pageLoader(cursor)) {
                is AppResult.Failure -> return result
                is AppResult.Success -> {
                    val page = result.value
                    // 下一页号不大于当前页时视为触底，避免死循环
                    nextCursor = page.nextPage?.takeIf { it > cursor }
                    // Returns as soon as a page has items, even if every item is a repeat. The
                    // batch can then be empty while hasMore is still true.
                    if (page.notifications.isNotEmpty() || nextCursor == null) {
                        // 禁止重复渲染：跨批基于 id 去重
                        val items = page.notifications.filter { seenIds.add(it.id) }
                        return AppResult.Success(
                            OfficialNotificationBatch(
                                notifications = items,
                                hasMore = nextCursor != null,
                            ),
                        )
                    }
                    // nextCursor is already advanced past each empty page. If a later page fails,
                    // the next call resumes at the failed page.
                    cursor = nextCursor ?: return AppResult.Success(OfficialNotificationBatch(emptyList(), hasMore = false))
                }
            }
        }
    }
}
