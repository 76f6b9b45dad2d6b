package com.renvozo.belrovio.foundation.routing

import android.app.Application
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The deep-link grammar MainActivity, banners and web pages resolve links with, where ShellLinksTest does not reach it from the start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterTest {
    private fun resolve(link: String) = Router.resolve(Uri.parse(link))

    @Test
    fun linksResolveToRoutesAndBadOnesAreRefused() {
        assertEquals(
            RouteResult.RouteSuccess(Route.PublishRoute("7", "https://cdn.example/p.png")),
            resolve("belrovio://publish?creationId=7&patternsUri=https%3A%2F%2Fcdn.example%2Fp.png"),
        )
        // A known route with bad arguments is an error; an unknown one is unsupported.
        assertTrue(resolve("belrovio://publish?creationId=7&patternsUri=ftp%3A%2F%2Fx") is RouteResult.RouteError)
        assertTrue(resolve("belrovio://tab?name=store2") is RouteResult.RouteError)
        assertEquals(RouteResult.RouteUnsupported, resolve("https://page.example/a"))
    }
}
