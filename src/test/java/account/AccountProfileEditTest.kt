package account

import account.AccountFlow.send
import account.AccountFlow.startNext
import android.app.Activity
import android.net.Uri
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import start.AppHost

/**
 * Job 9: the drawer's header opens the SDK's profile page; the page saves a new name and notices the
 * SDK of it (code 5000 with the user, as the page's script sends it), then closes; back in the app
 * the drawer shows the new name.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.profile"])
class AccountProfileEditTest {

    @Test
    fun theDrawerShowsTheNameSavedOnTheSdkProfilePage() {
        AccountFlow.logIn("13800001001")
        val main = AccountFlow.main
        AppHost.waitFor("UID: 1001")

        AppHost.tap("Mia")
        val page = startNext()
        send(page, "mtcommand://accountNotice?code=5000&data=" + Uri.encode("""{"id":1001,"screen_name":"Mia Bead"}"""))
        send(page, "mtcommand://accountCloseWebView")
        // The system resumes the app's screen when the page closes.
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(Activity::class.java, main, "performResume",
            ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "resume"))
        AppHost.waitFor("Mia Bead")
    }
}
