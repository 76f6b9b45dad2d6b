package com.renvozo.belrovio.business.main

import android.view.View
import android.webkit.WebView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PolicyUrls
import com.renvozo.pug.core.Pug
import env.AppEnvHolder
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost

/**
 * The app's start, as the README starts it: the process starts in the
 * release environment with only the initializers that need no consent; the first start shows only
 * the privacy consent, which disagreeing closes and shows again at the next start; its user
 * agreement opens as a policy page; agreeing starts the SDKs and opens the main shell on its first
 * tab; tabs switch, and Messages and Profile ask a logged-out user to log in; a later start goes
 * straight to the shell.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves the SDKs started in
// their static state, which SdkStartTest must find unstarted.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["start"])
// Real text layout, so that a touch on a link within the consent's text finds its words.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainStartTest {

    @Test
    fun startConsentPolicyThenTheShellAndALaterStartSkipsIt() {
        AppHost.startServer()
        val refused = AppHost.launch()
        AppHost.tap("Disagree")
        assertTrue(refused.isFinishing)
        val first = AppHost.launch()
        assertTrue(AppHost.screenText().contains("Agree"))
        assertFalse(AppHost.screenText().contains("Messages"))
        assertEquals(Env.RELEASE, AppEnvHolder.currentEnv)
        assertTrue(AppHost.viewsOf(View::class.java).any { it.contentDescription == "Open debug panel" })
        assertNull(Pug.getConfig())

        AppHost.tapInText("User Agreement")
        val policy = AppHost.startRequested()
        assertEquals(PolicyUrls.buildPolicyUrl(PolicyDocument.USER_AGREEMENT), AppHost.viewsOf(WebView::class.java).single().url)
        // The page the policy page loads is the server's.
        assertTrue(URL(AppHost.viewsOf(WebView::class.java).single().url).readText().contains("<h1>User Agreement</h1>"))
        AppHost.tap("Back")
        assertTrue(policy.isFinishing)

        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
        assertNotNull(Pug.getConfig())
        // The process lifecycle runs.
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().lifecycle.currentState)
        assertFalse(AppHost.screenText().contains("Disagree"))

        AppHost.tap("Create")
        AppHost.waitFor("Pattern generation")
        // Messages and Profile ask a logged-out user to log in; backing out of it keeps the tab.
        for (tab in listOf("Messages", "Profile")) {
            AppHost.tap(tab)
            val login = AppHost.startRequested()
            assertTrue(login.javaClass.name.contains("Login"))
            login.finish()
            AppHost.idle()
        }
        assertTrue(AppHost.screenText().contains("Pattern generation"))

        first.finish()
        AppHost.idle()
        AppHost.launch()
        AppHost.waitFor("Social")
        assertFalse(AppHost.screenText().contains("Agree"))
        // Leaving the app stops the process lifecycle (after its delay).
        AppHost.leave()
        AppHost.waitUntil("the process lifecycle to stop") { ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.CREATED }
    }
}
