package subscription

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cache.ServeConfigCache
import com.google.gson.JsonParser
import com.renvozo.library.mtsubxml.ui.LanveBexMangerActivity
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.LanveBexMemberActivity
import com.renvozo.library.mtsubxml.ui.LanveBexNonmemberActivity
import com.renvozo.library.mtsubxml.ui.LanveBexRedeemCodeActivity
import com.renvozo.webview.WebPage
import com.renvozo.webview.core.CommonWebView
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import start.AppHost
import stubserver.StubServer

private val app get() = ApplicationProvider.getApplicationContext<Application>()

private fun texts(window: Activity) = AppHost.viewsOf(TextView::class.java).filter { it.rootView === window.window.decorView }.map { it.text.toString() }

/** The window the page's call opens, once the server has answered. */
private fun nextWindow(): Activity {
    AppHost.waitUntil("no window opened") { shadowOf(app).peekNextStartedActivity() != null }
    return AppHost.startRequested()
}

/** [uid] signed in, the app's start, then the drawer's points center: its page. */
private fun pointsCenter(uid: String, name: String): WebPage {
    AppHost.signIn(uid, name)
    AppHost.launch()
    AppHost.tap("Agree")
    AppHost.waitFor("Profile")
    AppHost.tap("Profile")
    AppHost.tap("Menu")
    AppHost.waitFor("Points center")
    AppHost.tap("Points center")
    AppHost.waitUntil("no web page opened") { AppHost.viewsOf(CommonWebView::class.java).isNotEmpty() }
    return WebPage(AppHost.viewsOf(CommonWebView::class.java).single())
}

/**
 * From the app's start: Mia, a member (her order paid by the test's own call), opens
 * the drawer's points center, whose page calls the subscription scripts: its scene's config, the
 * member centre, the subscription manager (turning auto-renewal off), the pay and retention scripts,
 * the purchase sheet, the redeem window and the points recharge window.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["subscription.points"])
class PointsCenterWindowsTest {
    private val uid = "1001"

    /** Orders [productId] as Mia on the subscription server and returns the order's id. */
    private fun order(base: String, productId: String): String {
        val order = URL("$base/v2/transaction/create.json").openConnection() as HttpURLConnection
        order.requestMethod = "POST"
        order.doOutput = true
        order.setRequestProperty("Access-Token", StubServer.state().login(uid))
        order.outputStream.use { it.write("product_id=$productId".toByteArray()) }
        return JsonParser.parseString(order.inputStream.reader().readText()).asJsonObject.getAsJsonObject("data").get("transaction_id").asString
    }

    @Test
    fun memberCentreManagerAndRechargeFromThePointsCenter() {
        val base = AppHost.startServer()!!
        StubServer.state().markPaid(order(base, "belrovio.vip.month"))
        val page = pointsCenter(uid, "Mia")

        // The page reads its scene's config (the config server's scene over its theme).
        AppHost.waitUntil("the scenes were not fetched") { ServeConfigCache.serveConfigs.containsKey("BelrovioPRO6829803307053000000") }
        page.call("mtcommand://getConfigOfSubscribe?handler=c", """{"scene":"BelrovioPRO"}""")
        val config = page.reply("c").getJSONObject("response")
        assertEquals("6829803307053000000", config.getJSONObject("defaultConfig").getString("appId"))
        assertEquals("belrovio.rk01", config.getJSONObject("sceneConfig").getString("entranceBizCode"))
        assertTrue(config.getJSONObject("sceneConfig").getBoolean("isDarkModel"))
        // The balance dialog, for the SDK's app id where the page names none: Mia's 120 points.
        page.call("mtcommand://showDialogOfSubscribe?handler=b", """{"scene":"BelrovioPRO","type":"BeanBalance"}""")
        AppHost.waitFor("Remaining points")
        assertTrue(AppHost.screenText().contains("\"120\""))
        // Its texts on a card of the dialog's theme, over the theme's mask dimming the page.
        val title = AppHost.viewsOf(TextView::class.java).single { it.text == "Remaining points" }
        assertEquals(0xFF1F1F29.toInt(), ((title.parent as View).background as ColorDrawable).color)
        assertEquals(0x99000000.toInt(), (title.rootView.background as ColorDrawable).color)
        AppHost.tap("OK")

        page.call("mtcommand://showBottomSheetOfSubscribe?handler=1", """{"scene":"BelrovioPRO","displayMode":"fullscreen"}""")
        val member = nextWindow()
        assertTrue(member is LanveBexMemberActivity)
        AppHost.waitUntil("the member centre did not show") { texts(member).any { it.startsWith("Valid until 20") } }
        member.finish()

        page.call("mtcommand://goSettingsOfSubscribe?handler=2", """{"scene":"BelrovioPRO","type":"Inside"}""")
        val manager = nextWindow()
        assertTrue(manager is LanveBexMangerActivity)
        AppHost.waitUntil("the manager did not show the contract") { texts(manager).contains("Monthly membership") }
        AppHost.tap("Turn off auto-renewal")
        AppHost.waitFor("\"Turn off\"")
        AppHost.tap("Turn off")
        AppHost.waitUntil("the manager did not close") { manager.isFinishing }
        assertFalse(StubServer.state().lastOrder(uid)!!.renewing)

        // The pay and retention scripts: the page lists the membership products through the SDK's
        // request and pays for the yearly one; with no pay app the order ends unpaid and the page hears
        // so. Its retention popup offers the monthly one: the offer taken, that order ends unpaid too;
        // the popup's frequency rule holds it back the next time.
        page.call("mtcommand://requestOfSubscribe?handler=p", """{"url":"v2/entrance/products_by_biz_code.json","method":"get","data":{"entrance_biz_code":"belrovio.rk01"}}""")
        val products = page.reply("p").getJSONObject("response").getJSONObject("data").getJSONObject("data").getJSONArray("data")
        page.call("mtcommand://pay?handler=5", """{"scene":"BelrovioPRO","payChannel":"wechat","productData":${products.getJSONObject(1)}}""")
        AppHost.waitUntil("the script's pay did not end") { ShadowToast.getTextOfLatestToast() == "Install the pay app or choose another way to pay" }
        assertNotEquals(0, page.reply("5").getJSONObject("meta").getInt("code"))
        assertEquals("belrovio.vip.year", StubServer.state().lastOrder(uid)!!.productId)
        ShadowToast.reset()
        val offer = """{"scene":"BelrovioPRO","retainPopup":{"retain_popup_code":"stay","main_show_text":"Stay a member","button_show_text":"Take the offer",""" +
            """"popup_biz_type":1,"trigger_frequency":1,"trigger_period_duration":1,"retain_product_list":[${products.getJSONObject(0)}]}}"""
        page.call("mtcommand://showRetentionPopup?handler=6", offer)
        AppHost.waitFor("Stay a member")
        AppHost.tap("Take the offer")
        AppHost.waitFor("The pay app is not installed")
        AppHost.waitFor("Payment not completed")
        AppHost.tap("Cancel")
        AppHost.tap("Cancel")
        AppHost.waitUntil("the page did not hear of the unpaid offer") { runCatching { page.reply("6", 100).getJSONObject("meta").getInt("code") != 0 }.getOrDefault(false) }
        assertEquals("belrovio.vip.month", StubServer.state().lastOrder(uid)!!.productId)
        assertFalse(StubServer.state().lastOrder(uid)!!.paid)
        ShadowToast.reset()
        page.call("mtcommand://showRetentionPopup?handler=7", offer)
        assertEquals("frequencyControl", page.reply("7").getJSONObject("response").getString("type"))

        // The purchase sheet shows the server's membership products; closed, the page hears so.
        page.call("mtcommand://showPurchaseBottomSheet?handler=9", """{"scene":"BelrovioPRO"}""")
        AppHost.waitFor("Every member tool, renews monthly")
        AppHost.tap("Close")
        assertTrue(page.reply("9").getJSONObject("response").getBoolean("closed"))

        // The redeem window, from the page's Exchange link: a code typed in adds its membership
        // days, once.
        val until = StubServer.state().vipUntil.getValue(uid)
        // Drops what the unpaid pays above asked the system to start (no pay app is here to answer).
        while (shadowOf(app).nextStartedActivity != null) Unit
        page.call("mtcommand://tapOfSubscribe?handler=8", """{"scene":"BelrovioPRO","type":"Exchange"}""")
        val redeem = nextWindow()
        assertTrue(redeem is LanveBexRedeemCodeActivity)
        redeem.requireViewById<EditText>(R.id.talnenix_vip__tv_vip_sub_redeem_code_et).setText("BVMEMBER07")
        redeem.requireViewById<View>(R.id.talnenix_vip__tv_vip_sub_redeem_code_bt).performClick()
        AppHost.waitUntil("the code was not redeemed") { StubServer.state().vipUntil.getValue(uid) == until + 7 * 86_400_000L }
        redeem.finish()

        // A points package: the cashier's channel sheet, then the pay ends unpaid with no pay app.
        page.call("mtcommand://showRechargeBottomSheet?handler=3", """{"scene":"BelrovioPRO"}""")
        AppHost.waitFor("¥6.00")
        AppHost.tap("60")
        // INTERNET is a normal permission, which a device grants at install.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        AppHost.tap("6.00")
        AppHost.waitFor("60 points")
        // The server's default channel, WeChat Pay, is checked; a tap on Alipay moves the check there.
        AppHost.tap("Alipay")
        val rows = AppHost.screenText().lines()
        val check = rows.indexOfFirst { it.contains("\"✓\"") }
        assertTrue(check in rows.indexOfFirst { it.contains("\"Alipay\"") }..rows.indexOfFirst { it.contains("\"WeChat Pay\"") })
        AppHost.tap("WeChat Pay")
        AppHost.tap("Pay")
        AppHost.waitUntil("the pay did not end") { ShadowToast.getTextOfLatestToast() == "Install the pay app or choose another way to pay" }
        val points = checkNotNull(StubServer.state().lastOrder(uid))
        assertEquals("belrovio.points.60", points.productId)
        assertFalse(points.paid)

        // Paid by the test's own call: the window shows the points added.
        StubServer.state().markPaid(points.id)
        AppHost.tap("Cancel")
        page.call("mtcommand://showRechargeBottomSheet?handler=4", """{"scene":"BelrovioPRO"}""")
        AppHost.waitFor("180", 30)
    }
}

/**
 * From the points center's page: for Leo, no member, the membership window opens with the
 * server's banners and membership products; paying for the chosen one orders it on the server, and
 * with no pay app it ends unpaid. The page's function window and purchase sheet close when the app is restored.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["subscription.nonmember"])
class NonmemberWindowTest {
    @Test
    fun nonmemberWindowFromThePointsCenter() {
        AppHost.startServer()
        val page = pointsCenter("1002", "Leo")
        page.call("mtcommand://showBottomSheetOfSubscribe?handler=1", """{"scene":"BelrovioPRO","displayMode":"fullscreen"}""")
        val window = nextWindow()
        assertTrue(window is LanveBexNonmemberActivity)
        AppHost.waitUntil("the window did not show the products") { texts(window).contains("Monthly membership") }
        AppHost.tap("Pay")
        AppHost.waitUntil("no order reached the server") { StubServer.state().lastOrder("1002") != null }
        assertEquals("belrovio.vip.month", StubServer.state().lastOrder("1002")!!.productId)
        assertFalse(StubServer.state().lastOrder("1002")!!.paid)
        // Restored while the page's function window and purchase sheet show, the app lives on and both close.
        page.call("mtcommand://showBeanBottomSheet?handler=2", """{"scene":"BelrovioPRO"}""")
        AppHost.waitFor("Unlock this feature")
        page.call("mtcommand://showPurchaseBottomSheet?handler=3", """{"scene":"BelrovioPRO"}""")
        AppHost.waitFor("Every member tool, renews monthly")
        val main = AppHost.restore() as FragmentActivity
        assertNull(main.supportFragmentManager.findFragmentByTag("LanveBexDialogFragment"))
        assertNull(main.supportFragmentManager.findFragmentByTag("LanveBexMDDialogFragment"))
    }
}
