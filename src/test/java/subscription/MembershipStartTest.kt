package subscription

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.LanveBexLoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.AppHost
import stubserver.StubServer

/** The membership from the app's start, Mia (1001) signed in as the account SDK keeps a login. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["subscription.start"])
class MembershipStartTest {
    private val uid = "1001"

    /** [uid] (Mia unless named) signed in as a login response keeps the user (with no host client id, through a module client), then the start and consent. */
    private fun start(uid: String = this.uid, name: String = "Mia") {
        AppHost.startServer()
        AppHost.signIn(uid, name)
        AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
    }

    /**
     * The profile's membership card opens the pay window with the server's products; paying for one
     * orders it and ends unpaid here (no pay app), saying so; once the order is paid (the test's own
     * call), coming back to the app shows the membership.
     */
    @Test
    fun membershipFromTheProfileCard() {
        start()
        AppHost.tap("Profile")
        // The card shows once the membership is read from the server (slow on a loaded machine).
        AppHost.waitFor("Subscribe", 30)
        AppHost.tap("Subscribe")
        AppHost.waitFor("Yearly membership")
        AppHost.tap("Monthly membership")
        AppHost.tap("Pay")
        AppHost.waitUntil("the pay did not end") { ShadowToast.getTextOfLatestToast() == "Install the pay app or choose another way to pay" }
        val order = checkNotNull(StubServer.state().lastOrder(uid))
        assertEquals("belrovio.vip.month", order.productId)
        assertFalse(order.paid)

        StubServer.state().markPaid(order.id)
        AppHost.resume()
        AppHost.waitFor("Valid until")
    }

    /** The app is restored while the pay window shows: it lives on, the restored window closes, and the card opens it again. */
    @Test
    fun payWindowOnRestore() {
        // Leo (1002): Mia may be a member by now.
        start("1002", "Leo")
        AppHost.tap("Profile")
        AppHost.waitFor("Subscribe", 30)
        AppHost.tap("Subscribe")
        AppHost.waitFor("Yearly membership")
        val main = AppHost.restore() as FragmentActivity
        assertNull(main.supportFragmentManager.findFragmentByTag("LanveBexDialogFragment"))
        // The restored app opens on its first tab.
        AppHost.tap("Profile")
        AppHost.waitFor("Subscribe", 30)
        AppHost.tap("Subscribe")
        AppHost.waitFor("Yearly membership")
    }
}

/**
 * The subscription SDK's loading dialog, from the app's start: the user leaves the app while it shows, and its 6 s
 * timeout closes it after the activity has saved its state, without crashing the app.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK state in statics.
@Config(instrumentedPackages = ["subscription.loading"])
class LoadingTimeoutTest {
    @Test
    fun loadingTimeoutAfterTheUserLeft() {
        AppHost.startServer()
        val main = AppHost.launch() as FragmentActivity
        AppHost.tap("Agree")
        LanveBexLoadingDialog.show(main, R.style.talnenix_theme_xdesign_dark)
        AppHost.idle()
        AppHost.leave()
        Thread.sleep(6_500)
        AppHost.idle()
        assertFalse(LanveBexLoadingDialog.isShowing)
    }
}
