/*
 * Hosts the main screen and turns launch and later intents into Route values for MainRoot.
 * onCreate registers this instance as RouteHost, whose navigator feeds a buffered channel that
 * MainRoot reads as a flow, the same path onNewIntent uses once content is ready. Before privacy
 * consent, only the dialog is shown and the latest route is held in pendingRoute. onPause and
 * onActivityResult share a lock on WebHostRegistry to remember the last visible web host and pass
 * it one activity result.
 */
package com.renvozo.belrovio.business.main

import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.routing.RouteHost
import com.renvozo.belrovio.foundation.routing.RouteResult
import com.renvozo.belrovio.foundation.routing.Router
import com.renvozo.belrovio.foundation.startup.AppStartup
import com.renvozo.belrovio.foundation.web.WebHostRegistry
import java.lang.ref.WeakReference
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import logging.PugLogger
import app.billing.util.ClickUtils

@Suppress("DEPRECATION")
class MainActivity : BaseActivity() {
    /**
     * BUFFERED lets trySend succeed with no collector yet; receiveAsFlow hands each route to one
     * collector only.
     */
    private val routeChannel = Channel<Route>(Channel.BUFFERED)
    private val routeFlow = routeChannel.receiveAsFlow()
    /**
     * Decides in onNewIntent whether a route is sent now or stored in pendingRoute.
     */
    private var contentReady = false
    private var pendingRoute: Route? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouteHost.activity = this
        RouteHost.navigator = { route -> routeChannel.trySend(route); true }
        // 重建且已同意隐私协议时，不再重复处理启动 Intent 中的路由
        val route = if (savedInstanceState != null && AppStartup.isPrivacyAgreed()) null else resolveRoute(intent)
        // Only the consent path reads pendingRoute; the agreed path clears it and passes route
        // straight to showMainContent.
        pendingRoute = route
        if (AppStartup.isPrivacyAgreed()) {
            pendingRoute = null
            contentReady = true
            showMainContent(route)
        } else {
            // Until the user agrees, only the dialog is shown; agreeing lets later intents go
            // through the channel and opens the main content on the route kept meanwhile.
            setComposeContent(isAgreeToPrivacy = false) {
                PrivacyPolicyDialog(
                    onAgree = {
                        contentReady = true
                        showMainContent(pendingRoute.also { pendingRoute = null })
                    },
                )
            }
        }
    }

    /** The main shell, inside the permission request host, opening on [route]. */
    private fun showMainContent(route: Route?) {
        setComposeContent(isAgreeToPrivacy = true) {
            MainRoot(route, routeFlow)
        }
    }

    override fun onDestroy() {
        // Clears the globals only if they still point here, so an older instance being destroyed
        // cannot unregister a newer one.
        if (RouteHost.activity === this) {
            RouteHost.activity = null
            RouteHost.navigator = null
        }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        synchronized(WebHostRegistry) {
            val webHost = WebHostRegistry.lastHost ?.get()
            // Clearing before delivery means each remembered host gets at most one result; it is
            // dropped if the host is hidden or no longer registered.
            WebHostRegistry.lastHost = null
            webHost?.takeIf { it.isVisible && it in WebHostRegistry.hosts.values }?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onPause() {
        synchronized(WebHostRegistry) {
            val lastHost = WebHostRegistry.lastHost ?.get()
            // Keeps a still valid lastHost; otherwise takes the last visible host in iteration
            // order, or null if none is visible.
            if (lastHost == null || !lastHost.isVisible || lastHost !in WebHostRegistry.hosts.values) {
                WebHostRegistry.lastHost = WebHostRegistry.hosts.values.lastOrNull { it.isVisible } ?.let(::WeakReference)
            }
        }
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val route = resolveRoute(intent)
        // Intents with other actions, no data, or an unresolvable URI are ignored.
        if (route==null) return
        if (contentReady) {
            routeChannel.trySend(route)
        } else {
            // Only the newest route is kept; an earlier stored one is overwritten.
            pendingRoute = route
            PugLogger.info(
                "MainActivity",
                "[onNewIntent] 主内容尚未就绪，暂存最新路由: ${ClickUtils.uriToBaseString(intent.data)}"
            )
        }
    }

    private companion object {
        /**
         * Only ACTION_VIEW and the custom open-route action with a data URI can yield a route;
         * router errors and unsupported URIs are logged and become null.
         */
        fun resolveRoute(intent: Intent): Route? {
            return when (intent.action) {
                Intent.ACTION_VIEW, "com.renvozo.belrovio.action.OPEN_ROUTE" -> {
                    intent.data?.let { uri ->
                        when (val routeResult = Router.resolve(uri)) {
                            is RouteResult.RouteSuccess -> routeResult.route
                            is RouteResult.RouteError -> null.also {
                                PugLogger.warn(
                                    "MainActivity",
                                    "[resolveRoute] ${routeResult.message}: ${ClickUtils.uriToBaseString(uri)}"
                                )
                            }

                            RouteResult.RouteUnsupported -> null.also {
                                PugLogger.warn(
                                    "MainActivity",
                                    "[resolveRoute] 不支持的路由: ${ClickUtils.uriToBaseString(uri)}"
                                )
                            }
                        }
                    }
                }

                else -> null
            }
        }
    }
}
