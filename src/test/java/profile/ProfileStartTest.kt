package profile

import android.app.Application
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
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

/** Jobs 33-37 and 81 from the app's start, Mia (1001) signed in as the account SDK keeps a login. */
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
     * Jobs 10, 33, 34: the Messages tab's badge shows Mia's unread count; its message center's system
     * list is read as it shows, and reading a like in its list lowers that count and the badge's.
     */
    @Test
    fun messagesReadOne() {
        start()
        waitForBadge(4)
        AppHost.tap("Messages")
        AppHost.waitFor("Welcome to Belrovio")
        AppHost.tap("Welcome to Belrovio")
        AppHost.waitFor("Generate your first pattern from a photo")
        AppHost.waitUntil("the system message stayed unread") { SidebarRepository.summary.value?.inboxUnreadCount == 0L }
        AppHost.tap("Back")
        // A tap while the pop animation runs is not taken.
        repeat(40) { AppHost.idle() }
        AppHost.tap("Likes")
        AppHost.waitFor("Leo liked your pattern")
        AppHost.tap("Leo liked your pattern")
        repeat(100) { if (SidebarRepository.summary.value?.likeCollectUnreadCount == 0L) return@repeat; AppHost.idle(); Thread.sleep(20) }
        assertEquals(0L, SidebarRepository.summary.value?.likeCollectUnreadCount)
        waitForBadge(2)
    }

    /** The Messages tab's badge (its count above the tab's label) shows [count]. */
    private fun waitForBadge(count: Int) =
        AppHost.waitUntil("the Messages badge did not show $count") { Regex("""\n\s*$count\n\s*Messages\n""").containsMatchIn(AppHost.screenText()) }

    /** Job 35: the drawer's invitation code opens Mia's invite center; an unknown code is refused as the server says, Leo's binds. */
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

    /** Job 36: the drawer's join-community entry shows the groups from the server, and a group's QR code is saved to the gallery. */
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

    /** Job 81: with the server's alert version above the app's, the start shows the update dialog; Update now finds no store here and says so, and the dialog closes. */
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

    /** Job 37: the profile's warehouse shortcut, ten of a colour in and the low-stock threshold raised, both stored on the server; every brand listed, and the page whole once cleared. */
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

    /** Job 53: the profile's generation history shortcut opens the history page over the profile. */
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
