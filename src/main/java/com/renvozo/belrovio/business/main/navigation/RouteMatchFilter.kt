/*
 * A predicate over navigation keys that matches an author profile destination against the route's
 * author.
 */
package com.renvozo.belrovio.business.main.navigation

import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.foundation.routing.Route

import androidx.navigation3.runtime.NavKey

/** 判断目标是否为该作者路由所指向的同一作者主页。 */
internal class RouteMatchFilter(
    val route: Route
) : (NavKey) -> Boolean {

    override operator fun invoke(destination: NavKey): Boolean {
        // Short-circuit evaluation means the route cast runs only for author profile destinations,
        // and it throws if the route is not AuthorProfile.
        return destination is CommunityAuthorProfile &&
            destination.authorId == (route as Route.AuthorProfile).authorId
    }
}
