package com.renvozo.belrovio.foundation.debug.panel

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.routing.RouteHost
import com.renvozo.belrovio.foundation.routing.WebRouteDisplayMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost

/**
 * The H5 door, started as the debug panel starts it. An address without a scheme is
 * refused; an address opens as the app's web route and heads the history; clear-all asks first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class H5DebugTest {
    /** Types [text] into the page's address field, as the keyboard would. */
    private fun type(text: String) {
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        fun roots(v: View): List<RootForTest> =
            if (v is RootForTest) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList()
        val field = WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        AppHost.idle()
    }

    @Test
    fun opensAnAddressAndKeepsItsHistory() {
        val routes = mutableListOf<Route>()
        RouteHost.navigator = { route -> routes += route; true }
        AppHost.freshUiDispatcher()
        Robolectric.buildActivity(H5DebugActivity::class.java).setup()
        AppHost.idle()
        AppHost.waitFor("No pages opened yet")

        type("h5.example/page")
        AppHost.tap("Open")
        assertTrue(AppHost.screenText().contains("Enter an address with a scheme"))
        assertTrue(routes.isEmpty())

        type("https://h5.example/page")
        AppHost.tap("Open")
        assertEquals(listOf<Route>(Route.Web("https://h5.example/page", WebRouteDisplayMode.WITH_STATUS_BAR)), routes)
        AppHost.waitFor("https://h5.example/page")

        AppHost.tap("Clear all")
        AppHost.waitFor("Clear the whole history?")
        AppHost.tap("OK")
        AppHost.waitFor("No pages opened yet")
    }
}
