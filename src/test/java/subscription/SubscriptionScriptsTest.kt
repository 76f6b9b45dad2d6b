package subscription

import androidx.test.core.app.ApplicationProvider
import app.startup2.SubscriptionInitializer
import com.renvozo.webview.WebPage
import com.renvozo.webview.WebTestApp
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Once the subscription SDK is started as the app's start does, a page's request through
 * the SDK is answered (the page's config call runs from the app's start in PointsCenterWindowsTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class SubscriptionScriptsTest {
    @Test
    fun thePagesRequestIsAnswered() {
        System.setProperty("belrovio.server", StubServer.start())
        SubscriptionInitializer().initialize(ApplicationProvider.getApplicationContext())
        val page = WebPage()
        page.call("mtcommand://requestOfSubscribe?handler=2", """{"url":"v2/user/vip_info.json","method":"get","data":{}}""")
        val vipInfo = page.reply("2").getJSONObject("response")
        assertFalse(vipInfo.toString(), vipInfo.getJSONObject("data").getJSONObject("data").getBoolean("is_vip"))
    }
}
