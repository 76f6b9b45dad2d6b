package subscription

import android.Manifest
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.renvozo.pay.MTPayOptions
import com.renvozo.pay.PayLauncher
import com.renvozo.pay.R
import com.renvozo.pay.event.PayResultEvent
import java.net.HttpURLConnection
import java.net.URL
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Job 80: an order of the subscription server goes to the pay SDK, which shows the cashier's
 * channels; paying through the chosen one ends unpaid here (no pay app), says so in a result
 * event, and leaves the order unpaid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayEndsUnpaidTest {
    private val results = mutableListOf<PayResultEvent>()

    @Subscribe
    fun onResult(event: PayResultEvent) {
        results += event
    }

    @After
    fun stopListening() {
        EventBus.getDefault().unregister(this)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; results: ${results.map { it.type to it.message }}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aPaymentThroughTheChosenChannelEndsUnpaid() {
        // INTERNET is a normal permission, which a device grants at install.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.INTERNET)
        val base = StubServer.start()
        System.setProperty("belrovio.server", base)
        val token = StubServer.state().login("1002")
        val order = URL("$base/v2/transaction/create.json").openConnection() as HttpURLConnection
        order.requestMethod = "POST"
        order.doOutput = true
        order.setRequestProperty("Access-Token", token)
        order.outputStream.use { it.write("product_id=belrovio.vip.month".toByteArray()) }
        val orderId = JsonParser.parseString(order.inputStream.reader().readText())
            .asJsonObject.getAsJsonObject("data").get("transaction_id").asString

        EventBus.getDefault().register(this)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PayLauncher.startPay(MTPayOptions.Builder().apply {
            content = "order:$orderId"
            this.activity = activity
        }.build())

        waitFor("the channel sheet") { activity.supportFragmentManager.findFragmentByTag("d")?.view != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("d") as DialogFragment
        assertEquals("Monthly membership", sheet.requireView().findViewById<TextView>(R.id.tvOrderSubject)!!.text.toString())

        sheet.requireView().findViewById<TextView>(R.id.btn_pay)!!.performClick()
        waitFor("the pay result") { results.isNotEmpty() }

        assertEquals(PayResultEvent.TYPE_WX_UNINSTALLED, results.last().type)
        assertFalse(PayLauncher.payStarted)
        assertFalse(StubServer.state().orders.getValue(orderId).paid)
    }
}
