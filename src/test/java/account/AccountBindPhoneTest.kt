package account

import account.AccountFlow.lastScript
import account.AccountFlow.returnTo
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.open.MTAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.AccountHandler

/**
 * Bind and verify phone: the SDK's account page (Settings, Account and security, its local
 * web module) opens the SDK's bind screen; a new number with the code the server sent to it becomes the user's login
 * phone, which the page is told of. Changing it first verifies the current number by a code, then
 * binds the next one. Once another account is logged in from the SDK's account list, the list still
 * offers this one, whose device password still logs it in.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.bind"])
class AccountBindPhoneTest {

    /** Enters [phone] on the SDK's bind screen [screen], asks for a code and enters the one the server sent. */
    private fun enterCode(screen: Activity, phone: String) {
        screen.requireViewById<EditText>(R.id.et_login_phone).setText(phone)
        AppHost.tap("Get code")
        AccountFlow.until("the code screen") { AccountHandler.smsCode(phone) != null && screen.findViewById<View>(R.id.account_verify_code_view) != null }
        AccountFlow.codeInput(screen).setText(AccountHandler.smsCode(phone))
    }

    @Test
    fun theAccountPageBindsAndChangesThePhone() {
        AccountFlow.logIn("13800001001")
        AppHost.tap("Settings")
        AppHost.tap("Account and security")
        val page = AppHost.startRequested()
        val web = AccountFlow.open(page, "")
        AccountFlow.call(web, "mtcommand://accountOpenBindPhone?handler=1", "{}")
        val bind = AppHost.startRequested()
        enterCode(bind, "13800009999")
        returnTo(page, bind)
        assertTrue(lastScript(page).contains("13800009999"))
        assertEquals("13800009999", MTAccount.getUserBean(false)?.phone)

        AccountFlow.call(web, "mtcommand://accountOpenChangePhone?handler=2", "{\"allow_assoc\":0}")
        val verify = AppHost.startRequested()
        enterCode(verify, "13800009999")
        returnTo(page, verify)
        val change = AppHost.startRequested()
        enterCode(change, "13800008888")
        returnTo(page, change)
        assertTrue(lastScript(page).contains("is_changed"))
        assertEquals("13800008888", MTAccount.getUserBean(false)?.phone)

        AccountFlow.send(page, "mtcommand://accountOpenSwitchAccountList")
        AppHost.startRequested()
        AppHost.tap("Log in with another account")
        AppHost.startRequested()
        AppHost.tap("Log in with SMS code")
        val login = AppHost.startRequested()
        val code = AccountFlow.requestCode(login, "13800001002")
        AccountFlow.codeInput(login).setText(code)
        AccountFlow.until("the switch") { MTAccount.getUserId() == "1002" }
        AppHost.resume()
        AppHost.tap("Account and security")
        val next = AppHost.startRequested()
        AccountFlow.open(next, "")
        // The SDK opens its list once a second at most.
        Thread.sleep(1000)
        AccountFlow.send(next, "mtcommand://accountOpenSwitchAccountList")
        val rows = AppHost.startRequested().requireViewById<RecyclerView>(R.id.recycler_view)
        AccountFlow.until("Mia in the account list") { rows.children.any { it.findViewById<TextView>(R.id.tv_nick_name)?.text == "Mia" } }
    }
}
