package account

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.account.AccountServiceImpl
import com.renvozo.library.account.R
import com.renvozo.library.account.widget.AccountVerifyCodeView
import com.renvozo.webview.WebPage
import com.renvozo.webview.core.CommonWebView
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    /**
     * Waits until the SDK's web view in [page] has loaded its local H5 module's page at [route] (the
     * web container unpacks the module on another thread), then plays the page's start, as its script
     * does once the container's bridge is in: it has the SDK show it in place of the spinner. The
     * page's other calls are the tests' to hand on (Robolectric's WebView runs no script): [send] for
     * those in query form, the returned [WebPage] for those the page waits on (their parameters asked
     * for with MTJs.getParams).
     */
    fun open(page: Activity, route: String): WebPage {
        val web = page.requireViewById<CommonWebView>(R.id.accountsdk_scroll_webview)
        until("the module's page to load") { shadowOf(web).lastLoadedUrl != null }
        val url = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("file", url.scheme)
        assertTrue(url.path, url.path!!.endsWith("/webH5/MTAccountWebUI/index.html") && File(url.path!!).isFile)
        assertEquals(route, url.fragment.orEmpty())
        send(page, "mtcommand://accountReadyShowWebView")
        assertEquals(View.VISIBLE, web.visibility)
        assertEquals(View.GONE, page.requireViewById<View>(R.id.accountsdk_loading).visibility)
        return WebPage(web)
    }

    /** Hands [command] to the page's web view, and [params] as the answer to the SDK's MTJs.getParams, as the page's script does. */
    fun call(web: WebPage, command: String, params: String) {
        web.call(command, params)
        AppHost.idle()
    }

    /**
     * Plays the page's [proxy] (getproxy or postproxy) request to the account server under [handler],
     * with the user's token that the SDK handed the page (its init parameters); the server's answer.
     */
    fun request(web: WebPage, handler: Int, proxy: String, url: String, data: JSONObject): JSONObject {
        val token = JSONObject(web.webView.getExtraJsInitParams()!!.getValue("clientInfo")).getString("access_token")
        call(web, "mtcommand://$proxy?handler=$handler", JSONObject().put("url", url).put("data", data.toString())
            .put("headers", JSONObject().put("Access-Token", token).toString()).toString())
        return web.reply("$handler").getJSONObject("data")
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
