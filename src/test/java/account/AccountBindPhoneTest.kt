package account

import account.AccountFlow.returnTo
import account.AccountFlow.send
import android.view.View
import android.widget.EditText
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
 * Job 78, bind phone: the SDK's account page (Settings, Account and security) opens the SDK's bind
 * screen; a new number with the code the server sent to it becomes the user's login phone, which
 * the page is told of.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.bind"])
class AccountBindPhoneTest {

    @Test
    fun theAccountPageBindsANewPhone() {
        AccountFlow.logIn("13800001001")
        AppHost.tap("Settings")
        AppHost.tap("Account and security")
        val page = AppHost.startRequested()
        send(page, "mtcommand://accountOpenBindPhone")
        val bind = AppHost.startRequested()
        bind.requireViewById<EditText>(R.id.et_login_phone).setText("13800009999")
        AppHost.tap("Get code")
        AccountFlow.until("the code screen") { AccountHandler.smsCode("13800009999") != null && bind.findViewById<View>(R.id.account_verify_code_view) != null }
        AccountFlow.codeInput(bind).setText(AccountHandler.smsCode("13800009999"))

        returnTo(page, bind)
        assertTrue(AccountFlow.lastScript(page).contains("13800009999"))
        assertEquals("13800009999", MTAccount.getUserBean(false)?.phone)
    }
}
