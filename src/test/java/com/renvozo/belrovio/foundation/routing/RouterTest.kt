package com.renvozo.belrovio.foundation.routing

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The deep-link grammar MainActivity, banners and web pages resolve links with (job 5, 12). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterTest {
    private fun resolve(link: String) = Router.resolve(Uri.parse(link))

    @Test
    fun linksResolveToRoutesAndBadOnesAreRefused() {
        assertEquals(RouteResult.RouteSuccess(Route.Tab(MainRouteTab.Messages)), resolve("belrovio://tab?name=messages"))
        assertEquals(RouteResult.RouteSuccess(Route.PostDetail("42")), resolve("belrovio://post?postId=42"))
        assertEquals(
            RouteResult.RouteSuccess(Route.PublishRoute("7", "https://cdn.example/p.png")),
            resolve("belrovio://publish?creationId=7&patternsUri=https%3A%2F%2Fcdn.example%2Fp.png"),
        )
        assertEquals(
            RouteResult.RouteSuccess(Route.Web("https://page.example/a", WebRouteDisplayMode.WITH_STATUS_BAR)),
            resolve("belrovio://web?url=https%3A%2F%2Fpage.example%2Fa"),
        )
        // A known route with bad arguments is an error; an unknown one is unsupported.
        assertTrue(resolve("belrovio://publish?creationId=0&patternsUri=https%3A%2F%2Fcdn.example%2Fp.png") is RouteResult.RouteError)
        assertTrue(resolve("belrovio://publish?creationId=7&patternsUri=ftp%3A%2F%2Fx") is RouteResult.RouteError)
        assertTrue(resolve("belrovio://tab?name=store2") is RouteResult.RouteError)
        assertEquals(RouteResult.RouteUnsupported, resolve("belrovio://nowhere"))
        assertEquals(RouteResult.RouteUnsupported, resolve("https://page.example/a"))
    }
}
