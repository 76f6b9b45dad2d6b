package account

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.account.AccountServiceImpl
import com.renvozo.library.account.R
import com.renvozo.library.account.widget.AccountVerifyCodeView
import com.renvozo.webview.core.CommonWebView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import start.AppHost
import stubserver.AccountHandler

/** The user's steps on the account SDK's screens, from the app's start, for the account tests. */
object AccountFlow {
    /** The app's main screen, once [openSmsLogin] has started it. */
    lateinit var main: Activity

    /** Starts the app, agrees, taps the login-gated Messages tab and picks SMS login: the SDK's SMS screen. */
    fun openSmsLogin(): Activity {
        AppHost.startServer()
        main = AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
        AppHost.tap("Messages")
        startNext()
        AppHost.tap("Log in with SMS code")
        return startNext()
    }

    /** Asks for a code for [phone], agreeing to the SDK's terms, and reads the SMS the stub server "sent". */
    fun requestCode(login: Activity, phone: String): String {
        login.requireViewById<EditText>(R.id.et_login_phone).setText(phone)
        AppHost.tap("Get code")
        AppHost.tap("Agree")
        until("the code screen") { AccountHandler.smsCode(phone) != null && login.findViewById<View>(R.id.account_verify_code_view) != null }
        return AccountHandler.smsCode(phone)!!
    }

    fun codeInput(login: Activity): EditText = login.requireViewById<AccountVerifyCodeView>(R.id.account_verify_code_view).editText

    /** Logs [phone] in through the SMS screens. */
    fun logIn(phone: String) {
        val login = openSmsLogin()
        val code = requestCode(login, phone)
        codeInput(login).setText(code)
        until("the login") { AccountServiceImpl.loginState.value }
    }

    /** Hands [command] to the SDK's web page in [page], as the page's script sends it. */
    fun send(page: Activity, command: String) {
        val web = page.requireViewById<CommonWebView>(R.id.accountsdk_scroll_webview)
        web.getCommonWebViewClient()!!.shouldOverrideUrlLoading(web, command)
        AppHost.idle()
    }

    /** Hands [child]'s result to [page], which started it, as the system does once [child] has finished. */
    fun returnTo(page: Activity, child: Activity) {
        until("${child.javaClass.simpleName} to finish") { child.isFinishing }
        shadowOf(page).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        AppHost.idle()
    }

    /** The scripts the SDK's web page in [page] was handed last, evaluated and loaded (what the page's script would receive). */
    fun lastScript(page: Activity): String =
        shadowOf(page.requireViewById<CommonWebView>(R.id.accountsdk_scroll_webview)).run { "$lastEvaluatedJavascript\n$lastLoadedUrl" }

    /** Waits until the screen on top asks for another activity (after the server answers), and starts it. */
    fun awaitStart(): Activity {
        until("an activity to start") { shadowOf(ApplicationProvider.getApplicationContext<Application>()).peekNextStartedActivity() != null }
        return AppHost.startRequested()
    }

    /** Idles until [done] (the server answers on other threads). */
    fun until(what: String, done: () -> Boolean) {
        repeat(1000) { if (done()) return; AppHost.idle(); Thread.sleep(10) }
        error("$what did not happen\n" + AppHost.screenText())
    }

    /** Builds the activity that the screen on top started last, as the system would. */
    fun startNext(): Activity {
        val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity!!
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { AppHost.idle() }
    }
}
