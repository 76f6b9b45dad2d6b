package subscription

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.AppHost
import stubserver.StubServer

/** Jobs 40, 79 and 80 from the app's start, Mia (1001) signed in as the account SDK keeps a login. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["subscription.start"])
class MembershipStartTest {
    private val uid = "1001"

    /** Mia signed in as a login response keeps her (with no host client id, through a module client), then the start and consent. */
    private fun start() {
        AppHost.startServer()
        AppHost.signIn(uid)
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
}
