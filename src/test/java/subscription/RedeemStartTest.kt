package subscription

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.StubServer

/**
 * From the app's start: a code copied in another app is offered for redeeming when Mia
 * comes back, and redeems once; a code typed into the dialog is refused when it is used or unknown.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["subscription.redeem"])
class RedeemStartTest {
    private val uid = "1001"

    private fun copy(text: String) = ApplicationProvider.getApplicationContext<Application>()
        .getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("code", text))

    private fun codeField() = AppHost.viewsOf(EditText::class.java).single()

    @Test
    fun copiedCodeRedeemsOnceTypedCodesAreChecked() {
        AppHost.startServer()
        AppHost.signIn(uid)
        AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Messages")
        val before = StubServer.state().user(uid).points

        copy("BVPOINTS50")
        AppHost.resume()
        AppHost.waitUntil("no redeem dialog") { AppHost.viewsOf(EditText::class.java).any { it.text.toString() == "BVPOINTS50" } }
        AppHost.tap("Redeem")
        AppHost.waitUntil("the code was not redeemed") { StubServer.state().user(uid).points == before + 50 }

        copy("BVPOINTS20")
        AppHost.resume()
        AppHost.waitUntil("no redeem dialog") { AppHost.viewsOf(EditText::class.java).any { it.text.toString() == "BVPOINTS20" } }
        codeField().setText("BVPOINTS50")
        AppHost.tap("Redeem")
        AppHost.waitFor("redeem code already used")
        codeField().setText("hello")
        AppHost.tap("Redeem")
        AppHost.waitFor("This code cannot be redeemed")
        assertEquals(before + 50, StubServer.state().user(uid).points)
    }
}
