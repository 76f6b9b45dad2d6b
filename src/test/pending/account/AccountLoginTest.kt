package account

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import app.account.AccountServiceImpl
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger
import com.renvozo.belrovio.foundation.service.model.LoginResult
import com.renvozo.library.account.R
import com.renvozo.library.account.widget.AccountVerifyCodeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppHost
import stubserver.AccountHandler

/**
 * Jobs 6 and 7 through the app's login entry and the SDK's own SMS screens, against the stub
 * server: a wrong code shows the SDK's error, the code the server sent logs in and the app's login
 * state follows; logging out clears it. (Waits in src/test/pending until the account SDK, Teemo and
 * PugLogger are in the build. Checked so far with both present: the code request reaches the stub
 * server; the login request needs the SDK's client id and secret, which it reads from the
 * manifest's ACCOUNT_CLIENT_ID/ACCOUNT_CLIENT_SECRET meta-data that the first commit does not hold.)
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {

    @Test
    fun smsCodeLogsInAndLogoutClearsTheSession() {
        AppHost.startServer()
        val host = AppHost.launch()
        var result: LoginResult? = null
        AccountServiceImpl.login(host, AppLoginTrigger.PROFILE) { result = it }
        val login = start(host)

        val phone = "13800001001"
        login.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        login.findViewById<TextView>(R.id.btn_login_get_sms).performClick()
        repeat(250) { if (AccountHandler.smsCode(phone) == null) AppHost.idle() }
        val code = AccountHandler.smsCode(phone)!!

        val codeInput = login.findViewById<AccountVerifyCodeView>(R.id.account_verify_code_view).editText
        codeInput.setText(if (code == "0000") "1111" else "0000")
        repeat(250) { if (login.findViewById<TextView>(R.id.tv_error_hint).text.isNullOrEmpty()) AppHost.idle() }
        assertFalse(AccountServiceImpl.isLoggedIn())

        codeInput.setText(code)
        repeat(250) { if (result == null) AppHost.idle() }
        assertEquals(LoginResult.Success, result)
        assertTrue(AccountServiceImpl.loginState.value)
        assertEquals("1001", AccountServiceImpl.getUserId())

        com.renvozo.library.account.open.MTAccount.logout()
        AppHost.idle()
        assertFalse(AccountServiceImpl.loginState.value)
        assertFalse(AccountServiceImpl.isLoggedIn())
    }

    private fun start(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity!!
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { AppHost.idle() }
    }
}
