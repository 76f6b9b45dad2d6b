package com.renvozo.belrovio.business.main

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost

/**
 * Jobs 2, 3 and 10 from the app's start, as the README starts it: the first start shows only the
 * privacy consent; agreeing opens the main shell on its first tab; Messages asks a logged-out user to
 * log in; a later start goes straight to the shell. (Waits in src/test/pending until MainActivity
 * is in the build: its MainScreen waits on SubscriptionManager, through the session view model, the
 * membership coordinator, the clipboard state and the creation and profile tab entries.)
 */
@RunWith(RobolectricTestRunner::class)
class MainStartTest {

    @Test
    fun consentFirstThenTheShellAndALaterStartSkipsIt() {
        AppHost.startServer()
        val first = AppHost.launch()
        assertTrue(AppHost.screenText().contains("Agree"))
        assertFalse(AppHost.screenText().contains("Messages"))

        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
        assertFalse(AppHost.screenText().contains("Disagree"))

        AppHost.tap("Messages")
        assertNotNull(shadowOf(first).nextStartedActivity)

        first.finish()
        AppHost.idle()
        AppHost.launch()
        AppHost.waitFor("Community")
        assertFalse(AppHost.screenText().contains("Agree"))
    }
}
