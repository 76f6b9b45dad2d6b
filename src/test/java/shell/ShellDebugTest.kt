package shell

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.foundation.debug.panel.H5DebugActivity
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.webview.core.CommonWebView
import com.renvozo.library.dns.OaidProvider
import env.AppEnvHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import prefs.PrefsStore
import start.AppHost

/** The debug screens, reached from the app's start through the floating ball, as the code reaches them. */
@RunWith(RobolectricTestRunner::class)
// A phone's screen, so that the panel's list shows its later entries.
@Config(instrumentedPackages = ["shell"], qualifiers = "w411dp-h891dp")
class ShellDebugTest {

    /**
     * The ball opens the panel, with the build number of the app's version; a release build switching to PRE copies the name and
     * restarts the app; an address opened from the H5 door shows in the main shell, brought in front.
     */
    @Test
    fun panelSwitchesEnvironmentAndOpensTheH5Door() {
        val server = AppHost.startServer()
        val main = AppHost.launch()
        AppHost.tap("Agree")
        AppHost.viewsOf(View::class.java).single { it.contentDescription == "Open debug panel" }.performClick()
        AppHost.startRequested()
        AppHost.waitFor("Environment: RELEASE")
        AppHost.waitFor("1020100")

        AppHost.tap("Environment: RELEASE")
        AppHost.startRequested()
        AppHost.tap("PRE")
        assertEquals("Switched to PRE, restarting", ShadowToast.getTextOfLatestToast())
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        assertEquals("PRE", clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        // A release build keeps no override: its next start stays on RELEASE.
        assertEquals("", PrefsStore("debug_env_prefs").getString("env_override"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val restart = shadowOf(main.application).nextStartedActivity
        assertEquals(AppHost.MAIN_ACTIVITY, restart.component!!.className)

        AppHost.tap("H5 door")
        assertTrue(AppHost.startRequested() is H5DebugActivity)
        AppHost.waitFor("No pages opened yet")
        AppHost.type("$server/h5/event/1")
        AppHost.tap("Open")
        val front = shadowOf(main.application).nextStartedActivity
        assertEquals(AppHost.MAIN_ACTIVITY, front.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, front.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        AppHost.waitUntil("the page did not open in the main shell") {
            AppHost.viewsOf(CommonWebView::class.java).any { it.rootView === main.window.decorView && it.url == "$server/h5/event/1" }
        }
    }

    /** A PRE build's panel has the mock SDK entry; its page sends the mock's commands, and the toast tells that no mock SDK answered. */
    @Test
    fun mockSettingsFromAPreBuildsPanel() {
        AppHost.launch()
        // The build's environment (CoreApplication names RELEASE, which hides the entry).
        AppEnvHolder.selectedEnv = Env.PRE
        AppHost.viewsOf(View::class.java).single { it.contentDescription == "Open debug panel" }.performClick()
        AppHost.startRequested()
        AppHost.tap("Mock SDK")
        AppHost.startRequested()
        AppHost.toggle("SDK Mock")
        assertEquals("Mock command failed", ShadowToast.getTextOfLatestToast())
    }
}

/** The debug panel's entries that set what the app reads. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (the hidden ball stays hidden in it) and a screen tall enough for every entry.
@Config(instrumentedPackages = ["shell.flags"], qualifiers = "w411dp-h1400dp")
class ShellDebugFlagsTest {

    /**
     * The panel's region steps the override to CN; its switches set their debug_runtime_flags
     * keys (the API signature one also in memory); the post-detail failure makes the next post page
     * fail (it goes back and says so); hiding the ball keeps it off the app's screens.
     */
    @Test
    fun panelEntriesSetWhatTheAppReads() {
        AppHost.startServer()
        AppHost.launch()
        AppHost.tap("Agree")
        AppHost.viewsOf(View::class.java).single { it.contentDescription == "Open debug panel" }.performClick()
        AppHost.startRequested()
        AppHost.tap("Region")
        assertEquals("Region set to CN", ShadowToast.getTextOfLatestToast())
        assertEquals("CN", PrefsStore("region_prefs").getString("sp_key_debug_region"))
        AppHost.waitFor("Now: CN")

        AppHost.toggle("Bypass API signature")
        AppHost.toggle("Bypass clipboard share limits")
        AppHost.toggle("Always show creation guides")
        AppHost.tap("Post detail load failure")
        val flags = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
        for (key in listOf("bypass_api_signature", "bypass_clipboard_share_restrictions", "force_show_creation_guides", "next_post_detail_load_failure")) {
            assertTrue(key, flags.getBoolean(key, false))
        }
        assertTrue(OaidProvider.bypassApiSignature)

        AppHost.tap("Hide floating ball")
        AppHost.tap("Close")
        AppHost.resume()
        assertTrue(AppHost.viewsOf(View::class.java).none { it.contentDescription == "Open debug panel" })
        AppHost.deliver("belrovio://post?postId=1")
        AppHost.waitUntil("the post page did not fail") { ShadowToast.getTextOfLatestToast() == "This post is no longer available." }
        assertFalse(flags.contains("next_post_detail_load_failure"))
    }
}
