package profile

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import com.renvozo.belrovio.business.main.ProfileRoot
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryContent
import com.renvozo.belrovio.business.profile.navigation.ProfileRootEntryUiState
import com.renvozo.belrovio.business.profile.navigation.ProfileScreenCallbacks
import com.renvozo.belrovio.business.share.ProfileShareInvoker
import com.renvozo.belrovio.business.share.ShareCardHolder
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import start.AppHost

/** Job 25: the Profile tab as the root navigation draws it, for Mia signed in: her published post from the server, and its shortcuts. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (instrumentedPackages is part of its key): the wired login service stays in
// static state, which WebJobsTest must find absent.
@Config(application = com.renvozo.webview.WebTestApp::class, instrumentedPackages = ["profile"])
class ProfileTabTest {
    @Test
    fun profileTab() {
        ProfileDataTest().wire()
        AppHost.freshUiDispatcher()
        val opened = mutableListOf<String>()
        val mia = AccountUiState(loggedIn = true, userId = "1001", nickname = "Mia", avatarUrl = "", bio = "")
        val callbacks = ProfileScreenCallbacks(
            PostSummaryInteractionCoordinator(), mutableStateOf(ProfileRootEntryUiState(mia, true, null)),
            { opened += "drawer" }, {}, {}, { uid, followers -> opened += "relationships $uid $followers" }, {}, {},
            { opened += "warehouse" }, {}, {}, {}, {}, {}, ShareCardHolder(ProfileShareInvoker(MainScope()), { _, _ -> Result.success(Unit) }),
            { _, _ -> }, {},
        )
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { ProfileRootEntryContent(callbacks)(ProfileRoot) }
        AppHost.waitFor("Spring leaf")
        AppHost.tap("My bead warehouse")
        AppHost.tap("Followers")
        AppHost.tap("Menu")
        assertEquals(listOf("warehouse", "relationships 1001 true", "drawer"), opened)
    }
}
