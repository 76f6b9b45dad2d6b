package com.renvozo.belrovio.foundation.routing

/** A place in the app that a deep link, a banner or a web page can ask for (see [Router]). */
sealed interface Route {
    data class Tab(val tab: MainRouteTab) : Route
    data class PostDetail(val postId: String) : Route
    data class AuthorProfile(val authorId: String) : Route
    data class Report(val targetId: String, val displayName: String) : Route
    data class PublishRoute(val creationId: String, val patternsUri: String) : Route
    data class CanvasEditor(val creationId: String) : Route
    data class Web(val url: String, val displayMode: WebRouteDisplayMode) : Route
}

/** The tab a [Route.Tab] names; the main shell maps each onto one of its tabs. */
enum class MainRouteTab { Home, Store, Messages, Create, Workbench, Profile }

enum class WebRouteDisplayMode { FULLSCREEN, WITH_STATUS_BAR }
