/*
 * Keeps an in-memory cache, per uid, of posts and their liked state. observe stores server posts,
 * and setLiked records local like changes and emits the uid on updates. A pending set per uid
 * stops later observe calls from overwriting locally set liked state. All three maps are read and
 * written under one mutex.
 */
package com.renvozo.belrovio.business.community.data

import community.model.PostSummary
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SessionLikedPostsDataSource {

    private val mutex = Mutex()
    private val postsByUid = mutableMapOf<String, MutableMap<String, PostSummary>>()
    private val likedIdsByUid = mutableMapOf<String, MutableSet<String>>()
    /**
     * Holds post ids changed through setLiked. observe still replaces their stored post but leaves
     * their entry in likedIds alone.
     */
    private val pendingChangesByUid = mutableMapOf<String, MutableSet<String>>()

    /**
     * With replay 0, a collector sees only events emitted after it subscribes. If nobody is
     * collecting, emit returns at once and the event is lost.
     */
    private val updateEvents = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 16,
    )

    val updates: SharedFlow<String> = updateEvents.asSharedFlow()

    suspend fun observe(uid: String?, posts: List<PostSummary>) {
        // A null or blank uid is ignored without error, unlike setLiked, which rejects a blank
        // uid.
        if (uid.isNullOrBlank()) return
        mutex.withLock {
            ensureUid(uid)
            val postMap = postsByUid.getValue(uid)
            val likedIds = likedIdsByUid.getValue(uid)
            val pending = pendingChangesByUid.getValue(uid)
            for (post in posts) {
                postMap[post.id] = post
                if (post.id in pending) continue
                // For example, a post with liked=true that is not pending adds its id to likedIds,
                // and liked=false removes it.
                if (post.liked) likedIds += post.id else likedIds -= post.id
            }
        }
    }

    suspend fun setLiked(uid: String, postId: String, liked: Boolean) {
        // A blank uid throws IllegalArgumentException before any state changes.
        require(uid.isNotBlank()) { "uid 不能为空" }
        mutex.withLock {
            ensureUid(uid)
            pendingChangesByUid.getValue(uid) += postId
            val likedIds = likedIdsByUid.getValue(uid)
            if (liked) likedIds += postId else likedIds -= postId

            // Only a cached post is adjusted. With liked=false and likeCount 5, setLiked(true)
            // gives liked=true and likeCount 6, and a repeat call leaves it unchanged. An unlike
            // at 0 stays at 0.
            postsByUid.getValue(uid)[postId]?.let { post ->
                postsByUid.getValue(uid)[postId] = if (post.liked == liked) {
                    post
                } else {
                    val delta = if (liked) 1L else -1L
                    post.copy(
                        liked = liked,
                        likeCount = (post.likeCount + delta).coerceAtLeast(0L),
                    )
                }
            }
        }
        // This is emitted after the lock is released, so a full buffer that suspends emit does not
        // keep the mutex held.
        updateEvents.emit(uid)
    }

    /**
     * Creates all three containers for a uid together, so getValue in callers cannot fail
     * afterward. In this class it is only called while the mutex is held.
     */
    fun ensureUid(uid: String) {
        if (uid !in postsByUid) {
            postsByUid[uid] = mutableMapOf()
            likedIdsByUid[uid] = mutableSetOf()
            pendingChangesByUid[uid] = mutableSetOf()
        }
    }
}
