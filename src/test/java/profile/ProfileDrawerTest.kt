package profile

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import com.renvozo.belrovio.business.main.session.AccountUiState
import com.renvozo.belrovio.business.profile.self.ProfileDrawer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.renvozo.webview.WebTestApp
import start.AppHost

/** Job 27: the profile drawer for a signed-in member, each entry opening its own page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class ProfileDrawerTest {
    @Test
    fun drawerEntries() {
        AppHost.freshUiDispatcher()
        val opened = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ProfileDrawer(
                rememberDrawerState(DrawerValue.Open),
                AccountUiState(loggedIn = true, userId = "1001", nickname = "Mia", avatarUrl = "", bio = ""),
                hasCard = true,
                onLogin = { opened += "login" },
                onOpenProfile = { opened += "profile" },
                onOpenPoints = { opened += "points" },
                onOpenSettings = { opened += "settings" },
                onOpenInvite = { opened += "invite" },
                onOpenCommunity = { opened += "community" },
            )
        }
        AppHost.waitFor("UID: 1001")
        assertTrue(AppHost.screenText().contains("PRO"))
        for (entry in listOf("Mia", "Points center", "Settings", "Invitation code", "Join the Belrovio community")) AppHost.tap(entry)
        assertEquals(listOf("profile", "points", "settings", "invite", "community"), opened)
    }
}
