package subscription

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import api.model.ErrorData
import api.model.UseRedeemCodeData
import api.model.UseRedeemCodeReqData
import api.model.VirtualCurrencyBalanceData
import com.google.gson.JsonParser
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Jobs 41 and 79 through the subscription SDK, started as the app's SubscriptionInitializer starts
 * it (that file waits on the web view's bridge), against the stub server: a redeem code works once
 * and is then refused; a paid points order adds to the balance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RedeemAndRechargeTest {
    private val appId = 6829803307053000000L
    private lateinit var base: String

    @Before
    fun start() {
        base = StubServer.start()
        System.setProperty("belrovio.server", base)
        TalneNix.init(
            ApplicationProvider.getApplicationContext(),
            TalneNixAppOptions.Channel.DEFAULT,
            TalneNixAppOptions(TalneNixAppOptions.AppOptionsBuilder()),
        )
        TalneNix.setUserIdAccessToken(StubServer.state().login("1002"))
    }

    /** The SDK's answer to one request: its data, or the refusal's error code. */
    private fun <T> call(request: (TalneNix.ResultCallback<T?>) -> Unit): Result<T?> {
        var answer: Result<T?>? = null
        request(object : TalneNix.ResultCallback<T?> {
            override fun onSuccess(data: T?) { answer = Result.success(data) }
            override fun onFailure(error: ErrorData) { answer = Result.failure(IllegalStateException(error.errorCode)) }
            override fun isActive() = false
        })
        val end = System.currentTimeMillis() + 10_000
        while (answer == null) {
            check(System.currentTimeMillis() < end) { "no answer" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer!!
    }

    private fun balance() = call<VirtualCurrencyBalanceData> { TalneNix.getVirtualCurrencyBalance(appId, it) }
        .getOrThrow()!!.total_amount

    @Test
    fun aRedeemCodeWorksOnceThenIsRefused() {
        val before = balance()
        val redeem = { call<UseRedeemCodeData> { TalneNix.useRedeemCode(UseRedeemCodeReqData(appId, "BVPOINTS50", "trace"), it) } }
        redeem().getOrThrow()
        assertEquals(before + 50, balance())
        assertEquals("B2016", redeem().exceptionOrNull()?.message)
        assertEquals(before + 50, balance())
    }

    @Test
    fun aPaidPointsOrderAddsToTheBalance() {
        val before = balance()
        val order = URL("$base/v2/transaction/create.json").openConnection() as HttpURLConnection
        order.requestMethod = "POST"
        order.doOutput = true
        order.setRequestProperty("Access-Token", StubServer.state().login("1002"))
        order.outputStream.use { it.write("product_id=belrovio.points.60".toByteArray()) }
        val orderId = JsonParser.parseString(order.inputStream.reader().readText())
            .asJsonObject.getAsJsonObject("data").get("transaction_id").asString
        assertEquals(before, balance())
        StubServer.state().markPaid(orderId)
        assertEquals(before + 60, balance())
    }
}
