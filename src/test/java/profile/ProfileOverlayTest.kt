package profile

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.NavDisplay
import app.account.AccountServiceImpl
import app.account.LoginRequester
import com.renvozo.belrovio.business.community.PostSummaryInteractionCoordinator
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.renvozo.belrovio.business.profile.model.AuthorContentTab
import com.renvozo.belrovio.business.share.ProfileShareInvoker
import com.renvozo.belrovio.foundation.result.AppResult
import kotlinx.coroutines.MainScope
import com.renvozo.belrovio.business.main.CommunityAuthorProfile
import com.renvozo.belrovio.business.main.MainOverlayRoot
import com.renvozo.belrovio.business.main.MainTab
import com.renvozo.belrovio.business.main.MelneLin
import com.renvozo.belrovio.business.melnelin.navigation.melneLinEntry
import com.renvozo.belrovio.business.melnelin.repository.MelneLinRepository
import com.renvozo.belrovio.foundation.result.unwrapOrThrow
import com.renvozo.belrovio.business.main.ProfileSettings
import com.renvozo.belrovio.business.main.navigation.BackStackNavigator
import com.renvozo.belrovio.business.main.navigation.NavigationState
import com.renvozo.belrovio.business.main.navigation.rememberAppShellState
import com.renvozo.belrovio.business.main.session.SessionLoginHelper
import com.renvozo.belrovio.business.profile.author.ProfileStore
import com.renvozo.belrovio.business.profile.navigation.ProfileNavigationDependencies
import com.renvozo.belrovio.business.profile.navigation.profileOverlayEntries
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import com.renvozo.belrovio.business.share.ShareCardHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppHost

/** Jobs 22, 23, 37: the profile overlays (an author's page, the bead warehouse) as the overlay host registers them (jobs 28-30: ProfileDrawerTest, from the start). */
@RunWith(RobolectricTestRunner::class)
@Config(application = com.renvozo.webview.WebTestApp::class)
class ProfileOverlayTest {
    private lateinit var navigator: BackStackNavigator
    private lateinit var activity: ComponentActivity
    private val clipboardChanges = mutableListOf<Boolean>()

    private fun open(first: NavKey) {
        ProfileDataTest().wire()
        AppHost.freshUiDispatcher()
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val login = SessionLoginHelper({ activity }, AccountServiceImpl, LoginRequester { true })
        val shareHost = ShareCardHolder(ProfileShareInvoker(MainScope()), { _, _ -> Result.success(Unit) })
        activity.setContent {
            val state: NavigationState = rememberAppShellState(MainTab.Profile)
            navigator = BackStackNavigator(state, { it() }, { it() }, androidx.compose.foundation.c0_2(com.renvozo.belrovio.business.main.web.AppWebControllerStore(), 8))
            val deps = ProfileNavigationDependencies(
                navigator, login, mutableStateOf("Mia"), SelfProfileRepository, ProfileRepository, ProfileStore(),
                PostSummaryInteractionCoordinator(), shareHost, { _, _ -> }, { _, _ -> }, {}, {}, {}, {},
                { ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED },
                { false }, { false }, { clipboardChanges += it }, {},
            )
            NavDisplay(state.overlayBackStack, onBack = navigator::pop, entryProvider = entryProvider {
                entry<MainOverlayRoot> {}
                melneLinEntry(navigator)
                profileOverlayEntries(deps)
            })
        }
        AppHost.idle()
        navigator.navigate(first)
        settle()
    }

    private fun followedLeo() = runBlocking {
        ((ProfileRepository.loadAuthorPage("1002", AuthorContentTab.POSTS, null, 1) as AppResult.Success).value!!.meta.isFollowing)
    }

    private fun nodes(v: View): List<SemanticsNode> {
        if (v is RootForTest) return all(v.semanticsOwner.unmergedRootSemanticsNode)
        return (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } } ?: emptyList()
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /** What the overlay host's transition decorator does once an animation ends. */
    private fun settle() {
        AppHost.idle()
        navigator.completeOverlayTransition()
        AppHost.idle()
    }

    /** Jobs 22, 23: Leo's page from the stub server; following him from it reaches the server and counts. */
    @Test
    fun authorPageFollow() {
        ProfileDataTest().wire()
        runBlocking { ProfileRepository.setFollowing("1002", false) }
        open(CommunityAuthorProfile("1002"))
        AppHost.waitFor("Leo")
        AppHost.tap("Follow")
        AppHost.waitFor("Following")
        var leo = followedLeo()
        repeat(100) { if (leo) return@repeat; AppHost.idle(); Thread.sleep(20); leo = followedLeo() }
        assertTrue(leo)
    }

    /** Job 37: the warehouse page shows the stub server's stock; raising the low-stock threshold there reaches the server. */
    @Test
    fun warehousePage() {
        ProfileDataTest().wire()
        val threshold = runBlocking { MelneLinRepository.load().unwrapOrThrow().lowStockThreshold }
        open(MelneLin)
        AppHost.waitFor("Low-stock threshold $threshold")
        AppHost.tap("+1")
        AppHost.waitFor("Stock updated")
        assertEquals(threshold + 1, runBlocking { MelneLinRepository.load().unwrapOrThrow().lowStockThreshold })
    }
}
