package account

import account.AccountFlow.send
import account.AccountFlow.startNext
import android.app.Activity
import android.net.Uri
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import start.AppHost
import stubserver.StubServer

/**
 * The drawer's header opens the SDK's profile page (its local web module at the profile
 * route); the page's Save saves a new name and bio on the account server (through the web
 * container's request proxy), notices the SDK of the saved user (code 5000) and closes; back in the
 * app the drawer shows the new name and the profile the new bio, which the server keeps.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.profile"])
class AccountProfileEditTest {

    @Test
    fun theAppShowsTheNameAndBioSavedOnTheSdkProfilePage() {
        AccountFlow.logIn("13800001001")
        val main = AccountFlow.main
        AppHost.waitFor("UID: 1001")

        AppHost.tap("Mia")
        val page = startNext()
        val web = AccountFlow.open(page, "/client/dispatch?action=profile")
        val saved = AccountFlow.request(web, 1, "postproxy", "/users/update.json",
            JSONObject().put("screen_name", "Mia Bead").put("description", "Beads after work"))
        assertEquals(saved.toString(), 0, saved.getJSONObject("meta").getInt("code"))
        send(page, "mtcommand://accountNotice?code=5000&data=" + Uri.encode(saved.getJSONObject("response").getJSONObject("user").toString()))
        send(page, "mtcommand://accountCloseWebView")
        assertEquals("Beads after work", StubServer.state().user("1001").description)
        // The system resumes the app's screen when the page closes.
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "resume"))
        AppHost.waitFor("Mia Bead")
        AppHost.tap("Profile")
        AppHost.waitFor("Bio: Beads after work")
    }
}
