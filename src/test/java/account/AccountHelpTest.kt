package account

import account.AccountFlow.awaitStart
import android.view.View
import android.widget.EditText
import com.renvozo.library.account.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.AccountHandler

/**
 * Job 78, help and log off: the help button of the SDK's SMS login opens the help centre; a
 * question opens its answers (FAQ); the log-off query, with the code the server sent to the
 * number, shows the server's answer for that account.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.help"])
class AccountHelpTest {

    @Test
    fun theLoginHelpAnswersAQuestionAndQueriesALogOff() {
        val login = AccountFlow.openSmsLogin()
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
        AppHost.waitFor("Account 1002 is in use and not logged off")
    }
}
