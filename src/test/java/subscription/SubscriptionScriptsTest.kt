package subscription

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.startup2.SubscriptionInitializer
import cache.ServeConfigCache
import com.renvozo.webview.WebPage
import com.renvozo.webview.WebTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Job 76: once the subscription SDK is started as the app's start does (its window config
 * registered, the config server's scenes fetched), a page's subscription calls are answered: the
 * scene's config (the server's scene merged over its theme) and a request the page has the SDK make.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class SubscriptionScriptsTest {
    @Test
    fun thePagesConfigAndRequestCallsAreAnswered() {
        System.setProperty("belrovio.server", StubServer.start())
        SubscriptionInitializer().initialize(ApplicationProvider.getApplicationContext())
        val end = System.currentTimeMillis() + 10_000
        while (!ServeConfigCache.serveConfigs.containsKey("BelrovioPRO6829803307053000000")) {
            check(System.currentTimeMillis() < end) { "the scenes were not fetched" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("belrovio_vip", ServeConfigCache.serveConfigs.getValue("BelrovioPRO6829803307053000000").vipGroupId)

        val page = WebPage()
        page.call("mtcommand://getConfigOfSubscribe?handler=1", """{"scene":"BelrovioPRO"}""")
        val config = page.reply("1").getJSONObject("response")
        assertEquals("6829803307053000000", config.getJSONObject("defaultConfig").getString("appId"))
        val scene = config.getJSONObject("sceneConfig")
        assertEquals("belrovio.rk01", scene.getString("entranceBizCode"))
        assertTrue(scene.getBoolean("isDarkModel"))

        page.call("mtcommand://requestOfSubscribe?handler=2", """{"url":"v2/user/vip_info.json","method":"get","data":{}}""")
        val vipInfo = page.reply("2").getJSONObject("response")
        assertFalse(vipInfo.toString(), vipInfo.getJSONObject("data").getJSONObject("data").getBoolean("is_vip"))
    }
}
