package account

import account.AccountFlow.codeInput
import account.AccountFlow.send
import account.AccountFlow.startNext
import account.AccountFlow.until
import android.view.View
import android.widget.TextView
import app.account.AccountServiceImpl
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity
import com.renvozo.library.account.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost

/**
 * Login and logout from the app's start, through the SDK's own screens, against the stub server: the
 * Messages tab asks a logged-out user to log in; on the SDK's SMS login a wrong code shows the SDK's
 * error, the code the server sent logs in, and the Messages tab opens with the drawer showing the
 * user. Log out from Settings, Account and security (the SDK's account page, which loads the SDK's
 * local web module; its Log out button's command is handed to the web view as the page sends it)
 * clears the session. Logging in again, the SDK's recent accounts (whose other ways in, on screen, lead to
 * the SMS login) log the same user in with the password the first login gave the device.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics. A phone's screen, which the recent-account screen fits.
@Config(instrumentedPackages = ["account"], qualifiers = "w411dp-h891dp")
class AccountLoginTest {

    @Test
    fun aGatedTabLogsInBySmsAndLogoutClearsTheSession() {
        val login = AccountFlow.openSmsLogin()
        val code = AccountFlow.requestCode(login, "13800001001")

        codeInput(login).setText(if (code == "0000") "1111" else "0000")
        until("the error") { !login.requireViewById<TextView>(R.id.tv_error_hint).text.isNullOrEmpty() }
        assertFalse(AccountServiceImpl.isLoggedIn())

        codeInput(login).setText(code)
        until("the login") { AccountServiceImpl.loginState.value }
        AppHost.waitFor("UID: 1001")
        assertTrue(login.isFinishing)
        // The deferred action: the Messages tab opens.
        AppHost.waitFor("Likes and collections")

        AppHost.tap("Settings")
        AppHost.tap("Account and security")
        val page = startNext()
        AccountFlow.open(page, "")
        send(page, "mtcommand://accountLogout")
        until("the logout") { !AccountServiceImpl.loginState.value }
        assertFalse(AccountServiceImpl.isLoggedIn())
        AppHost.waitFor("Log in / Register")

        // Logging in again, the SDK offers the recent account; its other ways in lie on screen and lead to the other login.
        AppHost.tap("Messages")
        val recent = startNext()
        for (id in listOf(R.id.tv_login_other, R.id.chb_agree_rule)) {
            val view = recent.requireViewById<View>(id)
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            assertTrue(AppHost.screenText(), view.isShown && view.height > 0 && at[1] + view.height <= view.rootView.height)
        }
        AppHost.tap("Other ways to log in")
        val other = startNext()
        assertTrue(other is AccountSdkLoginSmsActivity)
        other.finish()
        AppHost.idle()
        // The recent account logs in without a code.
        AppHost.tap("Mia")
        AppHost.tap("Agree")
        until("the recent account's login") { AccountServiceImpl.loginState.value }
        AppHost.waitFor("UID: 1001")
    }
}
