/*
 * Builds the notification LazyColumn content as a function object. Invoking it with a
 * LazyListScope emits one keyed row per notification in the feed state, then one footer that gets
 * the same state and the scroll callback. Every constructor value is passed unchanged to each row,
 * so this class only lays out the list and decides nothing per item.
 */
package com.renvozo.belrovio.business.profile.sidebar

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

/**
 * 通知列表的 LazyColumn 内容：逐条渲染通知，末尾追加一个底部条目。
 */
class NotificationListContent(
    private val state: NotificationFeedState,
    private val seenKeys: Set<String>,
    private val onItemClick: (Any?, Any?) -> Any?,
    private val presentation: NotificationPresentation,
    private val noticeTab: NoticeTab,
    private val onAction: (Any?, Any?) -> Any?,
    private val category: NotificationCategory,
    private val onSelect: (Any?) -> Any?,
    private val pinnedKeys: Set<String>,
    private val onScroll: () -> Any?,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val notifications = state.notifications
        // Rows are keyed by notification id, so Compose keeps row state tied to the id across
        // reorders; LazyColumn keys must be unique, so duplicate ids in state.notifications would
        // throw.
        scope.items(notifications, key = { it.id }) { notification ->
            NotificationListItem(
                notification,
                seenKeys,
                onItemClick,
                presentation,
                noticeTab,
                onAction,
                category,
                onSelect,
                pinnedKeys,
            )
        }
        // The footer is added after the rows in every case, so an empty notification list still
        // shows it.
        scope.item {
            NotificationListFooter(state, onScroll)
        }
    }
}
