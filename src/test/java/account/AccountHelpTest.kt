package account

import account.AccountFlow.awaitStart
import account.AccountFlow.lastScript
import account.AccountFlow.returnTo
import account.AccountFlow.send
import account.AccountFlow.startNext
import account.AccountFlow.until
import android.view.View
import android.widget.EditText
import app.account.AccountServiceImpl
import com.renvozo.library.account.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.AccountHandler

/**
 * Log off and help: on the SDK's account page (Settings, Account and security, its local web
 * module) Log off takes the account's phone number with its area code (from the SDK's area code
 * picker) and the code the server sent to it, logs the account off on the server and has the SDK end
 * the session. Then, on the SDK's SMS login, the help button opens the help centre; a question opens
 * its answers (FAQ); the log-off query, with the code the server sent to the number, shows that the
 * account is logged off.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.help"])
class AccountHelpTest {

    @Test
    fun theAccountPageLogsOffAndTheLoginHelpQueriesTheLogOff() {
        AccountFlow.logIn("13800001002")
        AppHost.tap("Settings")
        AppHost.tap("Account and security")
        val page = AppHost.startRequested()
        val web = AccountFlow.open(page, "")
        AccountFlow.call(web, "mtcommand://accountSelectCountryCallingCodes?handler=1", """{"country":86}""")
        val codes = AppHost.startRequested()
        codes.requireViewById<EditText>(R.id.edt_search_mobile_code).setText("Chin")
        AppHost.waitFor("+853")
        AppHost.tap("China")
        returnTo(page, codes)
        assertTrue(lastScript(page).contains("\"country\":86"))
        val phone = JSONObject().put("phone_cc", 86).put("phone", "13800001002")
        AccountFlow.request(web, 2, "postproxy", "/common/text_verify_code.json", phone)
        val off = AccountFlow.request(web, 3, "postproxy", "/users/log_off.json", phone.put("verify_code", AccountHandler.smsCode("13800001002")))
        assertEquals(off.toString(), 0, off.getJSONObject("meta").getInt("code"))
        send(page, "mtcommand://accountNotice?code=5004")
        until("the session to end") { !AccountServiceImpl.loginState.value }
        AppHost.waitFor("Log in / Register")

        AppHost.tap("Messages")
        startNext()
        AppHost.tap("Log in with SMS code")
        val login = startNext()
        login.requireViewById<View>(R.id.iv_right_btn).performClick()
        AppHost.startRequested()
        AppHost.tap("No SMS code received")
        val faq = AppHost.startRequested()
        AppHost.waitFor("Check the signal")
        faq.onBackPressed()

        AppHost.tap("Query the log-off result")
        val query = AppHost.startRequested()
        query.requireViewById<EditText>(R.id.et_phone_number).setText("13800001002")
        query.requireViewById<View>(R.id.btn_query).performClick()
        val verify = awaitStart()
        AccountFlow.codeInput(verify).setText(AccountHandler.smsCode("13800001002"))
        awaitStart()
        AppHost.waitFor("Account 1002 is logged off")
    }
}
