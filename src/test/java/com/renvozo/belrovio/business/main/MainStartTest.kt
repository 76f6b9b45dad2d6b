package com.renvozo.belrovio.business.main

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import start.AppHost

/**
 * Jobs 2, 3 and 10 from the app's start, as the README starts it: the first start shows only the
 * privacy consent; agreeing opens the main shell on its first tab; Messages asks a logged-out user to
 * log in; a later start goes straight to the shell.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves the SDKs started in
// their static state, which SdkStartTest must find unstarted.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["start"])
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
