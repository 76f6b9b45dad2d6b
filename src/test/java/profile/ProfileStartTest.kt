package profile

import com.renvozo.library.account.bean.AccountModuleClientBean
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.StubServer

/** Jobs 35-37 from the app's start, Mia (1001) signed in as the account SDK keeps a login. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["profile.start"])
class ProfileStartTest {
    /** The first start (consent, which starts the account SDK), a login kept as the SDK keeps one, then the start a user sees. */
    private fun start() {
        AppHost.startServer()
        val first = AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
        val token = StubServer.state().login("1001")
        AccountSdkTokenKeeperUtils.keepAccessToken(
            AccountSdkLoginConnectBean().apply {
                access_token = token; expires_at = Long.MAX_VALUE / 2; user_ex = """{"id":1001,"screen_name":"Mia"}"""
                // With a module's token the SDK keeps the user whatever the host's client id.
                moduleClients = listOf(AccountModuleClientBean().apply { client_id = "belrovio"; access_token = token })
            },
            MTAccount.getHostClientId(),
        )
        first.finish()
        AppHost.idle()
        AppHost.launch()
        AppHost.waitFor("Messages")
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
