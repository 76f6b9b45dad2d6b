package com.renvozo.belrovio.foundation.routing

import android.net.Uri
import java.util.Locale

/**
 * Turns an app link into a [Route]. Links have the scheme `belrovio`; the host names the route and
 * the query carries its arguments:
 * `tab?name=home|store|messages|create|workbench|profile`, `post?postId=`, `profile?authorId=`,
 * `report?targetId=&displayName=`, `publish?creationId=&patternsUri=`, `canvas?creationId=`,
 * `web?url=&displayMode=fullscreen|withStatusBar`.
 */
object Router {
    const val SCHEME = "belrovio"

    fun resolve(uri: Uri): RouteResult {
        if (!uri.scheme.equals(SCHEME, ignoreCase = true)) return RouteResult.RouteUnsupported
        fun param(name: String) = runCatching { uri.getQueryParameter(name) }.getOrNull()?.trim()?.takeIf { it.isNotEmpty() }
        fun error(message: String) = RouteResult.RouteError(message)
        val route = when (uri.host?.lowercase(Locale.ROOT)) {
            "tab" -> {
                val name = param("name") ?: return error("缺少 name")
                Route.Tab(MainRouteTab.entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: return error("未知的 Tab: $name"))
            }
            "post" -> Route.PostDetail(param("postId") ?: return error("缺少 postId"))
            "profile" -> Route.AuthorProfile(param("authorId") ?: return error("缺少 authorId"))
            "report" -> Route.Report(param("targetId") ?: return error("缺少 targetId"), param("displayName") ?: return error("缺少 displayName"))
            "publish" -> Route.PublishRoute(
                creationId(param("creationId")) ?: return error("creationId 不合法"),
                webUrl(param("patternsUri")) ?: return error("patternsUri 不合法，仅支持 HTTP/HTTPS"),
            )
            "canvas" -> Route.CanvasEditor(creationId(param("creationId")) ?: return error("creationId 不合法"))
            "web" -> Route.Web(
                webUrl(param("url")) ?: return error("url 不合法，仅支持 HTTP/HTTPS"),
                when (param("displayMode")) {
                    null, "withStatusBar" -> WebRouteDisplayMode.WITH_STATUS_BAR
                    "fullscreen" -> WebRouteDisplayMode.FULLSCREEN
                    else -> return error("displayMode 不合法")
                },
            )
            else -> return RouteResult.RouteUnsupported
        }
        return RouteResult.RouteSuccess(route)
    }

    /** A creation id is a positive whole number. */
    private fun creationId(value: String?): String? = value?.takeIf { (it.toLongOrNull() ?: 0) > 0 }

    private fun webUrl(value: String?): String? = value?.takeIf {
        val uri = Uri.parse(it)
        uri.scheme?.lowercase(Locale.ROOT) in setOf("http", "https") && !uri.host.isNullOrBlank()
    }
}
