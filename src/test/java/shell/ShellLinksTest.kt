package shell

import android.content.ClipboardManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.renvozo.webview.WebPage
import com.renvozo.webview.core.CommonWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import start.AppHost
import stubserver.StubServer

/**
 * The shell's links from the app's start: deep links at cold start and later, the web
 * overlay and the page's calls into the app's bridge.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login
// state in statics.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["shell"])
class ShellLinksTest {
    private fun webViews() = AppHost.viewsOf(CommonWebView::class.java)

    /** Sends the page's bridge call [method] with [params] and returns the app's {code, message, data}. */
    private fun WebPage.bridge(handler: String, method: String, params: String = "{}"): JSONObject {
        call("mtcommand://belrovioBridge?handler=$handler", """{"method":"$method","params":$params}""")
        return reply(handler).getJSONObject("data")
    }

    /** A link names a post at cold start (kept through the consent), tabs later; a bad link changes nothing and is logged; one that needs login asks for it; a banner opens its page; signed in, report and canvas links open their pages. */
    @Test
    fun linksOpenWhatTheyName() {
        AppHost.startServer()
        AppHost.launch("belrovio://post?postId=1")
        AppHost.tap("Agree")
        AppHost.waitFor("Strawberry")

        AppHost.deliver("belrovio://tab?name=workbench", "com.renvozo.belrovio.action.OPEN_ROUTE")
        AppHost.waitFor("Pattern generation")
        assertFalse(AppHost.screenText().contains("Spring bead challenge"))
        AppHost.deliver("belrovio://tab?name=home")
        AppHost.waitFor("Spring bead challenge")
        // The feed settles first (its cards fill in as the server and the images answer).
        var before = ""
        AppHost.waitUntil("the feed did not settle") { val now = AppHost.screenText(); (now == before).also { before = now; Thread.sleep(300) } }
        ShadowLog.clear()
        AppHost.deliver("belrovio://publish?creationId=0&patternsUri=https%3A%2F%2Fcdn.example%2Fp.png")
        assertEquals(before, AppHost.screenText())
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.type == android.util.Log.WARN && it.msg.startsWith("[resolveRoute]") })

        // An author's profile asks a logged-out user to log in first.
        AppHost.deliver("belrovio://profile?authorId=1002")
        val login = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertTrue(login.component!!.className.contains("Login"))

        AppHost.tap("Spring bead challenge")
        AppHost.waitUntil("no web page opened") { webViews().isNotEmpty() }
        // The feed's links point at the server's web host.
        assertTrue(webViews().single().url!!.endsWith("/h5/event/1"))

        // Signed in, a report link opens the post's report page, and a canvas link the creation's saved page.
        // (Each once the page before has slid in: a page is not pushed while another one slides.)
        AppHost.signIn("1001")
        repeat(40) { AppHost.idle() }
        AppHost.deliver("belrovio://report?targetId=5&displayName=Grey%20cat")
        AppHost.waitFor("Infringement")
        val mine = StubServer.state().creations.values.first { it.uid == "1001" }
        repeat(40) { AppHost.idle() }
        AppHost.deliver("belrovio://canvas?creationId=${mine.id}")
        AppHost.waitFor("Download HD pattern", 30)
    }

    /** A web link opens the overlay; its page opens and closes pages, a native page, reads the login (the token only on the app's hosts), shares, downloads (refused logged out, saved for a member) and tracks. */
    @Test
    fun webOverlayAndBridge() {
        val server = AppHost.startServer()!!
        AppHost.launch("belrovio://web?url=" + android.net.Uri.encode("$server/h5/event/1"))
        AppHost.tap("Agree")
        AppHost.waitUntil("no web page opened") { webViews().isNotEmpty() }
        val page = WebPage(webViews().single())
        assertEquals("$server/h5/event/1", page.webView.url)

        assertEquals(0, page.bridge("1", "openWebView", """{"url":"$server/h5/event/2"}""").getInt("code"))
        assertEquals(1001, page.bridge("2", "openWebView", """{"url":"ftp://x"}""").getInt("code"))
        AppHost.waitUntil("the second page did not open") { webViews().any { it.url == "$server/h5/event/2" } }
        val second = WebPage(webViews().single { it.url == "$server/h5/event/2" })
        assertEquals(0, second.bridge("3", "closeWebView").getInt("code"))
        AppHost.waitUntil("the second page did not close") { !second.webView.isAttachedToWindow }
        assertEquals(listOf("$server/h5/event/1"), webViews().map { it.url })

        val user = page.bridge("4", "getUserInfo").getJSONObject("data")
        assertFalse(user.getBoolean("loggedIn"))
        val download = page.bridge("5", "downloadHDPattern", """{"creationId":"7"}""")
        assertEquals(5000, download.getInt("code"))
        assertFalse(download.getJSONObject("data").getBoolean("saved"))
        // Signed in as a member, the page's download of her own creation is saved and counted.
        AppHost.signIn("1001")
        StubServer.state().vipUntil["1001"] = System.currentTimeMillis() + 86_400_000L
        val mine = StubServer.state().creations.values.first { it.uid == "1001" }
        page.call("mtcommand://belrovioBridge?handler=55", """{"method":"downloadHDPattern","params":{"creationId":"${mine.id}"}}""")
        val saved = page.reply("55", 30_000).getJSONObject("data")
        assertEquals(saved.toString(), 0, saved.getInt("code"))
        assertTrue(saved.getJSONObject("data").getBoolean("saved"))
        AppHost.waitUntil("the download was not counted") { mine.downloads == 1 }

        ShadowLog.clear()
        assertEquals(0, page.bridge("6", "trackEvent", """{"event":"page_view","attributes":{"from":"banner"}}""").getInt("code"))
        assertTrue(ShadowLog.getLogsForTag("BelrovioBridge").any { it.msg == "page_view {from=banner}" })
        assertEquals(1001, page.bridge("7", "trackEvent", "{}").getInt("code"))

        assertEquals(1002, page.bridge("8", "openNativePage", """{"url":"belrovio://nowhere"}""").getInt("code"))
        assertTrue(page.bridge("9", "openNativePage", """{"url":"belrovio://post?postId=3"}""").getJSONObject("data").getBoolean("opened"))
        AppHost.waitFor("Little duck")
        AppHost.tap("Back")
        AppHost.waitUntil("the web page did not show again") { webViews().isNotEmpty() }

        assertTrue(WebPage(webViews().single()).bridge("10", "openURLShare", """{"url":"$server/h5/event/1"}""").getJSONObject("data").getBoolean("presented"))
        AppHost.waitFor("Share to")
        AppHost.tap("Copy link")
        AppHost.idle()
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)
        assertEquals("$server/h5/event/1", clipboard!!.primaryClip!!.getItemAt(0).text.toString())

        // The app's page reads the signed-in user's token; a page off the app's hosts that it opens does not.
        val home = WebPage(webViews().single())
        assertTrue(home.bridge("11", "getUserInfo").getJSONObject("data").getString("accessToken").isNotEmpty())
        assertEquals(0, home.bridge("12", "openWebView", """{"url":"https://elsewhere.test/"}""").getInt("code"))
        AppHost.waitUntil("the other page did not open") { webViews().any { it.url == "https://elsewhere.test/" } }
        val other = WebPage(webViews().single { it.url == "https://elsewhere.test/" }).bridge("13", "getUserInfo").getJSONObject("data")
        assertTrue(other.getBoolean("loggedIn"))
        assertEquals("", other.getString("accessToken"))
    }
}
