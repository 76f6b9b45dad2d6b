package profile

import android.app.Application
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.AppHost
import stubserver.StubServer

/** The messages, the drawer's entries, the update dialog and the profile's shortcuts from the app's start, Mia (1001) signed in as the account SDK keeps a login. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["profile.start"])
class ProfileStartTest {
    /** Mia signed in as a login response keeps her (with no host client id, through a module client), then the start and consent. */
    private fun start() {
        AppHost.startServer()
        AppHost.signIn("1001")
        AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
    }

    /**
     * Leo has bound Mia's invite code, which her system messages tell; the Messages
     * tab's badge shows her unread count; the official lists are read as they show, a like and a
     * follow as they are opened, and then the badge is gone.
     */
    @Test
    fun messagesReadAll() {
        val base = AppHost.startServer()
        val bind = URL("$base/app/belrovio/user_invite_bind").openConnection() as HttpURLConnection
        bind.requestMethod = "POST"
        bind.doOutput = true
        bind.setRequestProperty("Access-Token", StubServer.state().login("1002"))
        bind.outputStream.use { it.write("invite_code=MIA1001".toByteArray()) }
        bind.inputStream.close()
        start()
        waitForBadge(5)
        AppHost.tap("Messages")
        AppHost.waitFor("Invite reward")
        AppHost.tap("Invite reward")
        AppHost.waitFor("Bound your invite code")
        AppHost.waitFor("Generate your first pattern from a photo")
        AppHost.waitUntil("the system messages stayed unread") { SidebarRepository.summary.value?.inboxUnreadCount == 0L }
        back()
        AppHost.tap("Spring bead challenge")
        AppHost.waitUntil("the activity stayed unread") { SidebarRepository.summary.value?.activityUnreadCount == 0L }
        back()
        AppHost.tap("Likes")
        AppHost.waitFor("Leo liked your pattern")
        AppHost.tap("Leo liked your pattern")
        AppHost.waitUntil("the like stayed unread") { SidebarRepository.summary.value?.likeCollectUnreadCount == 0L }
        back()
        back()
        AppHost.tap("New followers")
        AppHost.waitFor("Yuki followed you")
        AppHost.tap("Yuki followed you")
        AppHost.waitUntil("the follow stayed unread") { SidebarRepository.summary.value?.followUnreadCount == 0L }
        AppHost.waitUntil("the Messages badge stayed") {
            SidebarRepository.summary.value?.unreadCount == 0L && !Regex("""\n\s*\d+\n\s*Messages\n""").containsMatchIn(AppHost.screenText())
        }
    }

    /** Back, once the pushed page shows (it can take frames on a loaded machine) and its animation has run (a tap while the pop animation runs is not taken). */
    private fun back() {
        AppHost.waitFor("Back")
        AppHost.tap("Back")
        repeat(40) { AppHost.idle() }
    }

    /** The Messages tab's badge (its count above the tab's label) shows [count]. */
    private fun waitForBadge(count: Int) =
        AppHost.waitUntil("the Messages badge did not show $count") { Regex("""\n\s*$count\n\s*Messages\n""").containsMatchIn(AppHost.screenText()) }

    /** The drawer's invitation code opens Mia's invite center; an unknown code is refused as the server says, Leo's binds. */
    @Test
    fun inviteCenterFromDrawer() {
        start()
        AppHost.tap("Profile")
        AppHost.tap("Menu")
        AppHost.tap("Invitation code")
        AppHost.waitFor("MIA1001")
        AppHost.type("NOSUCHCODE")
        AppHost.tap("Bind")
        AppHost.waitUntil("no toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This invitation code cannot be bound", ShadowToast.getTextOfLatestToast())
        AppHost.type("LEO1002")
        AppHost.tap("Bind")
        AppHost.waitFor("Invited by Leo")
    }

    /** The drawer's join-community entry shows the groups from the server, and a group's QR code is saved to the gallery. */
    @Test
    // The image loader decodes the downloaded code with ImageDecoder, which Robolectric's legacy graphics lack.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun joinCommunityFromDrawer() {
        start()
        AppHost.tap("Profile")
        AppHost.tap("Menu")
        AppHost.tap("Join the Belrovio community")
        AppHost.waitFor("Belrovio WeChat group")
        AppHost.tap("Save QQ code")
        AppHost.waitUntil("no toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("QR code saved to the gallery", ShadowToast.getTextOfLatestToast())
        // The last insert into the media store (the analytics SDK stores its events through a provider too).
        val insert = shadowOf(ApplicationProvider.getApplicationContext<Application>().contentResolver).insertStatements.last { it.uri.authority == MediaStore.AUTHORITY }
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
    }

    /** With the server's alert version above the app's, the start shows the update dialog; Update now finds no store here and says so, and the dialog closes. */
    @Test
    fun updateDialogAtStart() {
        AppHost.startServer()
        val upgrade = StubServer.state().upgrade
        upgrade.addProperty("alert_version", "9.0.0")
        try {
            start()
            AppHost.waitFor("Update now")
            AppHost.tap("Update now")
            assertEquals("This isn't available right now", ShadowToast.getTextOfLatestToast())
            assertTrue(!AppHost.screenText().contains("Update now"))
        } finally {
            upgrade.addProperty("alert_version", "")
        }
    }

    /** The profile's warehouse shortcut, ten of a colour in and the low-stock threshold raised, both stored on the server; every brand listed, and the page whole once cleared. */
    @Test
    fun warehouseInbound() {
        start()
        AppHost.tap("Profile")
        AppHost.tap("My bead warehouse")
        AppHost.waitFor("Low-stock threshold")
        val before = runBlocking { MelneLinRepository.load().unwrapOrThrow() }
        val color = before.brands.first().colors.first().colorId
        AppHost.tap("+10")
        AppHost.waitFor("Stock updated")
        val after = runBlocking { MelneLinRepository.load().unwrapOrThrow() }
        assertEquals(before.stocks.firstOrNull { it.colorId == color }?.quantity.orZero() + 10, after.stocks.first { it.colorId == color }.quantity)
        AppHost.tap("+1")
        AppHost.waitFor("Low-stock threshold ${before.lowStockThreshold + 1}")
        assertEquals(before.lowStockThreshold + 1, runBlocking { MelneLinRepository.load().unwrapOrThrow() }.lowStockThreshold)
        // Every brand shows, held or not; once the held one is cleared (no stock left) the page keeps its tabs and actions.
        AppHost.waitFor("COCO")
        AppHost.tap("Clear brand")
        AppHost.waitFor("${before.brands.first().colors.first().colorCode} 0")
        assertTrue(AppHost.screenText().contains("COCO") && AppHost.screenText().contains("Batch in"))
    }

    /** The profile's generation history shortcut opens the history page over the profile. */
    @Test
    fun generationHistoryFromProfile() {
        start()
        AppHost.tap("Profile")
        // A page opens half a second after the last opening tap.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Generation history")
        AppHost.waitFor("Back")
    }

    private fun Int?.orZero() = this ?: 0
}
