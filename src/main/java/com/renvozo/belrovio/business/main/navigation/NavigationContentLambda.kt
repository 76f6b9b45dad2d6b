package com.renvozo.belrovio.business.main.navigation

import androidx.compose.foundation.text.input.internal.m_2
import androidx.compose.material3.hk
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import com.renvozo.belrovio.business.main.NotificationList
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.foundation.debug.panel.BraleVioSettingsActivity

class NavigationContentLambda(
    private val target: Any?,
    private val capture: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?, p1: Any?): Any? {
        // capture picks the behaviour: 0 opens a post detail, 1 opens a notification list by
        // category apiValue, and any other value renders a composable.
        when (capture) {
            // The p1 callback runs only when the navigator accepts the navigation.
            0 -> if ((target as PostActionCoordinator).openPostDetail(postId = p0 as String)) {
                (p1 as () -> Unit).invoke()
            }
            1 -> if ((target as SidebarCallbacks).navigator.navigate(NotificationList(category = (p0 as NotificationCategory).apiValue))) {
                (p1 as () -> Unit).invoke()
            }
            else -> {
                val activity = target as BraleVioSettingsActivity
                val content: @Composable () -> Unit = {
                    activity.EnhancementConfigRoute(
                        remember(activity) { m_2(activity, 15) as () -> Unit },
                        remember { hk(5) as () -> Unit },
                    )
                }
                // A composable lambda runs as a (Composer, Int) function at runtime.
                (content as (Composer, Int) -> Unit).invoke(p0 as Composer, p1 as Int)
            }
        }
        return Unit
    }
}
