package profile

import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost

/** Jobs 33-37 from the app's start, Mia (1001) signed in as the account SDK keeps a login. */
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

    /** Jobs 33, 34: the Messages tab's message center, a category's list, and reading one item there lowers the unread count. */
    @Test
    fun messagesReadOne() {
        start()
        AppHost.tap("Messages")
        AppHost.waitFor("Welcome to Belrovio")
        AppHost.tap("Likes")
        AppHost.waitFor("Leo liked your pattern")
        AppHost.tap("Leo liked your pattern")
        repeat(100) { if (SidebarRepository.summary.value?.likeCollectUnreadCount == 0L) return@repeat; AppHost.idle(); Thread.sleep(20) }
        assertEquals(0L, SidebarRepository.summary.value?.likeCollectUnreadCount)
    }

    /** Job 35: the drawer's invitation code opens Mia's invite center. */
    @Test
    fun inviteCenterFromDrawer() {
        start()
        AppHost.tap("Profile")
        AppHost.tap("Menu")
        AppHost.tap("Invitation code")
        AppHost.waitFor("MIA1001")
    }

    /** Job 36: the drawer's join-community entry shows the groups from the server. */
    @Test
    fun joinCommunityFromDrawer() {
        start()
        AppHost.tap("Profile")
        AppHost.tap("Menu")
        AppHost.tap("Join the Belrovio community")
        AppHost.waitFor("Belrovio WeChat group")
    }

    /** Job 37: the profile's warehouse shortcut, ten of a colour in, stored on the server. */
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
    }

    private fun Int?.orZero() = this ?: 0
}
