/*
 * Turns a banner link string into navigation through the coordinator it wraps, and can be passed
 * around as a plain (String) -> Unit callback.
 */
package com.renvozo.belrovio.business.main

import android.net.Uri
import com.renvozo.belrovio.business.main.navigation.AppRouteCoordinator
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.routing.Router
import com.renvozo.belrovio.foundation.web.WebDisplayMode

/** 横幅路由：先按应用路由解析，解析失败时把 http/https 地址作为网页打开。 */
internal class BannerRouteOpener(
    private val coordinator: AppRouteCoordinator,
) : (String) -> Unit {
    override fun invoke(url: String) {
        // A blank string skips Router.resolve and yields a RouteError, so it falls through to the
        // web check, which also fails, and nothing opens.
        val candidate = if (url.isBlank()) {
            RouteResult.RouteError("路由地址为空")
        } else {
            Router.resolve(Uri.parse(url))
        }
        if (candidate is RouteResult.RouteSuccess) {
            coordinator.openRoute(candidate.route)
            return
        }
        val uri = runCatching { Uri.parse(url) }.getOrNull()
        // A link with any other scheme, or one with no host, is dropped silently with no error
        // shown.
        val isWebUrl = uri?.scheme in listOf("http", "https") && !uri?.host.isNullOrBlank()
        if (isWebUrl) {
            coordinator.navigator.navigate(
                WebPage(
                    url = url,
                    displayMode = WebDisplayMode.WITH_STATUS_BAR,
                ),
            )
        }
    }
}
