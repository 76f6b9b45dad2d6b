package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.business.main.NotificationList
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory

class NavigationContentLambda(
    private val target: Any?,
    private val capture: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?): Any? {
        // capture picks the behaviour: 0 opens a post detail, 1 opens a notification list by
        // category apiValue. Any other value rendered the mock settings page's enhancement route
        // (a `BraleVioSettingsActivity.EnhancementConfigRoute` and an R8 class `hk` that no file
        // holds); nothing builds it.
        when (capture) {
            // The p1 callback runs only when the navigator accepts the navigation.
            0 -> if ((target as PostActionCoordinator).openPostDetail(postId = p0 as String)) {
                (p1 as () -> Unit).invoke()
            }
            1 -> if ((target as SidebarCallbacks).navigator.navigate(NotificationList(category = (p0 as NotificationCategory).apiValue))) {
                (p1 as () -> Unit).invoke()
            }
            else -> throw NoWhenBranchMatchedException()
        }
        return Unit
    }
}
