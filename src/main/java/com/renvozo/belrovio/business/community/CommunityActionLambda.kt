/*
 * Adapts coordinator and sidebar objects to plain Kotlin function types, so they can be passed
 * wherever a two-argument callback is expected.
 */
package com.renvozo.belrovio.business.community

import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import community.model.PostSummary

/**
 * 帖子被协调器接受后才执行回调。
 */
internal class SectionActionLambda(private val coordinator: PostActionCoordinator) :
    (PostSummary, () -> Unit) -> Unit {

    override fun invoke(post: PostSummary, onAccepted: () -> Unit) {
        // A false result from cachePost skips the callback entirely, and nothing else happens.
        if (coordinator.cachePost(post)) {
            onAccepted()
        }
    }
}

/**
 * 把一组 id 转交给侧边栏的处理器，第二个参数不使用。
 */
internal class SidebarIdsLambda(private val callbacks: SidebarCallbacks) :
    (Set<String>, Long) -> Unit {

    override fun invoke(ids: Set<String>, timestamp: Long) {
        callbacks.readState.addNotificationIds(ids)
    }
}
