/*
 * Caches post summaries by post id in memory and keeps at most capacity entries.
 */
package com.renvozo.belrovio.business.community.detail

import community.model.PostSummary

/**
 * 帖子预览数据的内存缓存（LRU，按访问顺序淘汰最久未使用的条目）。
 */
class PostPreviewStore(private val capacity: Int = 50) {
    /**
     * The true flag orders entries by access, so get also marks an entry as recent. After a put
     * pushes size past capacity, the least recently used entry is dropped; with the default
     * capacity of 50, the 51st distinct id evicts one entry.
     */
    private val previews = object : LinkedHashMap<String, PostSummary>(capacity, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, PostSummary>?): Boolean =
            size > capacity
    }

    fun get(postId: String): PostSummary? = previews[postId]
    fun put(postId: String, summary: PostSummary) {
        previews[postId] = summary
    }

    fun remove(postId: String) {
        previews.remove(postId)
    }
}
