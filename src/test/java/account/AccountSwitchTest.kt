package account

import account.AccountFlow.send
import account.AccountFlow.startNext
import account.AccountFlow.until
import android.widget.TextView
import app.account.AccountServiceImpl
import com.renvozo.library.account.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.StubServer

/**
 * Switch account: the SDK's account page (Settings, Account and security, its local web
 * module) opens the SDK's account list, which shows the signed-in user; logging in with another account there through the
 * SMS screens switches the app to that user; back on the app's screen, the drawer and the profile
 * show the new user, and a post seen before the switch is the new user's: what the old one
 * favourited is not his (the session's stores follow the switch).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
// A tall screen lays out the post page's sections.
@Config(instrumentedPackages = ["account.switching"], qualifiers = "w360dp-h1600dp")
class AccountSwitchTest {

    @Test
    fun theAccountListLogsInAnotherUser() {
        AccountFlow.logIn("13800001001")
        AppHost.waitFor("UID: 1001")
        // Grey cat is among Mia's favourites.
        AppHost.tap("Social")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Report")
        settle()
        AppHost.tap("Back")
        settle()
        AppHost.tap("Messages")
        AppHost.tap("Settings")
        AppHost.tap("Account and security")
        val page = startNext()
        AccountFlow.open(page, "")
        send(page, "mtcommand://accountOpenSwitchAccountList?handler=1")
        val list = startNext()
        assertEquals("Mia", list.requireViewById<TextView>(R.id.tv_nick_name).text.toString())

        AppHost.tap("Log in with another account")
        startNext()
        AppHost.tap("Log in with SMS code")
        val login = startNext()
        val code = AccountFlow.requestCode(login, "13800001002")
        AccountFlow.codeInput(login).setText(code)
        until("the switch") { AccountServiceImpl.getUserId() == "1002" }

        // The SDK's screens close and the system resumes the app's screen.
        AppHost.resume()
        AppHost.waitFor("UID: 1002")
        AppHost.tap("Back")
        AppHost.tap("Profile")
        AppHost.waitFor("Bio: Fruit and food patterns")
        AppHost.tap("Social")
        settle()
        AppHost.tap("Grey cat")
        AppHost.waitFor("Report")
        AppHost.tap("Favourite")
        until("Leo's favourite reaching the server") { "1002:5" in StubServer.state().collects }
    }

    /** Lets a page's push animation end (a tap while it runs is not taken). */
    private fun settle() = repeat(40) { AppHost.idle() }
}
