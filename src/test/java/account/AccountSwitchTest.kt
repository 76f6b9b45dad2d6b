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

/**
 * Job 78, switch account: the SDK's account page (Settings, Account and security) opens the SDK's
 * account list, which shows the signed-in user; logging in with another account there through the
 * SMS screens switches the app to that user; back on the app's screen, the drawer and the profile
 * show the new user (opening the account page marked the session for a forced refresh on resume).
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.switching"])
class AccountSwitchTest {

    @Test
    fun theAccountListLogsInAnotherUser() {
        AccountFlow.logIn("13800001001")
        AppHost.waitFor("UID: 1001")
        AppHost.tap("Settings")
        AppHost.tap("Account and security")
        send(startNext(), "mtcommand://accountOpenSwitchAccountList")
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
    }
}
