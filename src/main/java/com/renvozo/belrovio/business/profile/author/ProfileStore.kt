package com.renvozo.belrovio.business.profile.author

import com.renvozo.belrovio.business.creation.decompose.DecomposeComposeLambda
import authorpage.AuthorPageMeta
import com.renvozo.belrovio.business.community.LatestBooleanIntentRunner
import com.renvozo.belrovio.foundation.style.AppText
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import profile.model.FollowChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 个人主页资料协调器。
 *
 * 职责：
 * 1. 维护个人主页资料缓存，支撑关注变更立即回显。
 * 2. 订阅数据源事件流。
 *
 * 使用方式：
 * - 通过 publish/mergeWithCache 写入与合并资料模型。
 */
class ProfileStore(
) {
    private var lastProfileId: String? = null
    /**
     * SupervisorJob keeps one failing collector from cancelling the whole scope.
     */
    @JvmField internal val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    @JvmField internal val profilesById = LinkedHashMap<String, AuthorPageMeta>()
    /** One follow runner per author uid, so repeated taps go to the same runner. */
    @JvmField internal val followStates = LinkedHashMap<String, LatestBooleanIntentRunner<AuthorPageMeta>>()
    /** The failure callback of each author's pending follow request. */
    @JvmField internal val followCallbacks = LinkedHashMap<String, (AppText) -> Unit>()

    /**
     * tryEmit drops the update when the 16-slot buffer is full; the cache entry is still written.
     */
    private val updates = MutableSharedFlow<AuthorPageMeta>(extraBufferCapacity = 16)
    /**
     * emit suspends the forwarding collector while the single buffer slot is taken.
     */
    private val events = MutableSharedFlow<FollowChange>(extraBufferCapacity = 1)

    /** 资料缓存更新流。 */
    val updateFlow: SharedFlow<AuthorPageMeta> = updates.asSharedFlow()

    /** 事件流。 */
    val eventFlow: SharedFlow<FollowChange> = events.asSharedFlow()

    init {
        // Construction throws IllegalStateException before ProfileRepository is initialized.
        check(ProfileRepository.isInitialized) { "Belrovio 尚未初始化" }
        ProfileRepository.dataSource.updateFlow
            .onEach { event -> events.emit(event) }
            .launchIn(scope)
    }

    /** A new signed-in account (blank is signed out) forgets the cached profiles and follow and like states. */
    fun synchronizeSession(accountId: String?) {
        val normalized = accountId?.takeIf { it.isNotBlank() }
        if (lastProfileId == normalized) return
        lastProfileId = normalized
        profilesById.clear()
        followStates.clear()
        followCallbacks.clear()
    }

    /**
     * 写入资料缓存并广播更新。
     */
    fun publish(meta: AuthorPageMeta) {
        val profileId = meta.author.uid
        // A later publish for the same uid replaces the earlier entry.
        profilesById[profileId] = meta
        updates.tryEmit(meta)
    }

    /**
     * 把资料与本地缓存合并，保留缓存中的关注态与粉丝数。
     */
    fun mergeWithCache(profile: AuthorPageMeta): AuthorPageMeta {
        val cached = profilesById[profile.author.uid]
        // Cached follow state wins over the incoming profile. The merged copy is stored, so later
        // merges keep it.
        val merged = if (cached != null) {
            profile.copy(
                isFollowing = cached.isFollowing,
                followerCount = cached.followerCount,
            )
        } else {
            profile
        }
        profilesById[profile.author.uid] = merged
        return merged
    }

    /**
     * The follow runner of [uid]: it shows the toggled follow at once, asks the server, merges the
     * answer with what was tapped since, and on failure hands the page's callback its message.
     */
    fun createIntent(uid: String): LatestBooleanIntentRunner<AuthorPageMeta> = LatestBooleanIntentRunner(
        scope,
        { profilesById[uid] },
        FollowingGetter,
        DecomposeComposeLambda(this, 1) as (AuthorPageMeta, Boolean) -> AuthorPageMeta,
        { meta: AuthorPageMeta, current: AuthorPageMeta -> ProfileActionLambda(this, 0)(meta, current) as AuthorPageMeta },
        ::publish,
        { following: Boolean -> FollowRefresh(this, uid)(following) },
        androidx.compose.animation.core.q(1, uid, this) as (Throwable) -> Unit,
        { followCallbacks.remove(uid) },
    )

    companion object {
        /** 切换关注态并同步调整粉丝数（不低于 0）。 */
        fun withFollowToggled(meta: AuthorPageMeta, following: Boolean): AuthorPageMeta {
            // Returns unchanged when the state already matches, so repeated calls never count
            // twice.
            if (meta.isFollowing == following) return meta
            // Example: unfollowing with a count of 0 gives -1, clamped to 0.
            val updatedCount = meta.followerCount + if (following) 1 else -1
            return meta.copy(
                isFollowing = following,
                followerCount = updatedCount.coerceAtLeast(0),
            )
        }
    }
}
