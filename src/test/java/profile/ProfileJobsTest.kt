package profile

import com.renvozo.webview.WebTestApp
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.view.View
import android.view.ViewGroup
import com.renvozo.belrovio.business.profile.sidebar.InviteCenterScreen
import com.renvozo.belrovio.business.profile.sidebar.JoinCommunityScreen
import com.renvozo.belrovio.business.profile.sidebar.MessageCenterScreen
import com.renvozo.belrovio.business.profile.sidebar.NotificationListScreen
import com.renvozo.belrovio.business.sidebar.model.NotificationCategory
import com.renvozo.belrovio.business.sidebar.repository.SidebarRepository
import com.renvozo.belrovio.business.profile.self.RelationshipsScreen
import com.renvozo.belrovio.business.profile.model.SelfRelationshipTab
import com.renvozo.belrovio.business.profile.repository.SelfProfileRepository
import androidx.compose.ui.Modifier
import com.renvozo.belrovio.business.profile.repository.ProfileRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.renvozo.belrovio.business.update.AppUpdateHost
import stubserver.StubServer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import store.RatingLauncher
import start.AppHost

/** Jobs 31, 33-36, 81: rating the app (which store version is asked), the message center, a notification list, the invite center, join-community and the update dialog, as Mia. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class ProfileJobsTest {
    private fun show(content: @Composable () -> Unit): View {
        ProfileDataTest().wire()
        AppHost.freshUiDispatcher()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { content() }
        return activity.window.decorView
    }

    private fun nodes(v: View): List<SemanticsNode> {
        if (v is RootForTest) return all(v.semanticsOwner.unmergedRootSemanticsNode)
        return (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } } ?: emptyList()
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    private fun type(root: View, tag: String, text: String) {
        val field = nodes(root).first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        AppHost.idle()
    }

    @Test
    fun messageCenterAndNotificationList() {
        val root = show {
            MessageCenterScreen(SidebarRepository, null, { _, _ -> }, { _, _, _ -> }, emptySet(), showBack = false)
        }
        AppHost.waitFor("Spring bead challenge")
        AppHost.waitFor("Welcome to Belrovio")
        repeat(100) { if (SidebarRepository.summary.value != null) return@repeat; AppHost.idle(); Thread.sleep(20) }
        val unread = SidebarRepository.summary.value!!
        assertEquals(1L, unread.likeCollectUnreadCount)
        val list = show { NotificationListScreen(NotificationCategory.LIKES.apiValue, SidebarRepository, { _, _ -> }, { _, _ -> }, {}) {} }
        AppHost.waitFor("Leo liked your pattern")
        AppHost.tap("Leo liked your pattern")
        repeat(100) { if (SidebarRepository.summary.value!!.likeCollectUnreadCount == 0L) return@repeat; AppHost.idle(); Thread.sleep(20) }
        assertEquals(0L, SidebarRepository.summary.value!!.likeCollectUnreadCount)
        assertEquals(unread.unreadCount - 1, SidebarRepository.summary.value!!.unreadCount)
    }

    @Test
    fun inviteCenter() {
        val root = show { InviteCenterScreen {} }
        AppHost.waitFor("MIA1001")
        type(root, "invite_code_input", "NOSUCHCODE")
        AppHost.tap("Bind")
        repeat(100) { if (ShadowToast.getTextOfLatestToast() != null) return@repeat; AppHost.idle(); Thread.sleep(20) }
        assertEquals("This invitation code cannot be bound", ShadowToast.getTextOfLatestToast())
        type(root, "invite_code_input", "LEO1002")
        AppHost.tap("Bind")
        AppHost.waitFor("Invited by Leo")
    }

    @Test
    fun joinCommunity() {
        val root = show { JoinCommunityScreen({ _, _ -> }) {} }
        AppHost.waitFor("Belrovio WeChat group")
        assertTrue(AppHost.screenText().contains("Belrovio QQ group 1"))
        // Robolectric's default graphics cannot decode the downloaded code, so only the attempt is seen.
        AppHost.tap("Save QQ code")
        repeat(200) { if (ShadowToast.getTextOfLatestToast() != null) return@repeat; AppHost.idle(); Thread.sleep(20) }
        assertTrue(ShadowToast.getTextOfLatestToast() != null)
    }

    /** Job 81: an alert version above the app's shows the update dialog; Later closes it. */
    @Test
    fun updateCheck() {
        ProfileDataTest().wire()
        val upgrade = StubServer.state().upgrade
        upgrade.addProperty("alert_version", "9.0.0")
        try {
            show { AppUpdateHost {} }
            AppHost.waitFor("Update now")
            AppHost.tap("Later")
            AppHost.idle()
            assertTrue(!AppHost.screenText().contains("Update now"))
        } finally {
            upgrade.addProperty("alert_version", "")
        }
    }

    /** Job 31: a store new enough for ratings gets the comment page of this app; an older one is not asked. */
    @Test
    fun rateApp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val packages = shadowOf(activity.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.heytap.market"; longVersionCode = 83999 })
        val comment = Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/developer/comment?pkg=com.renvozo.belrovio")).setPackage("com.heytap.market")
        packages.addResolveInfoForIntent(comment, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.heytap.market"; name = "Comment" } })
        assertTrue(!RatingLauncher.launchRating(activity, "com.renvozo.belrovio", "com.heytap.market"))
        packages.installPackage(PackageInfo().apply { packageName = "com.heytap.market"; longVersionCode = 84000 })
        assertTrue(RatingLauncher.launchRating(activity, "com.renvozo.belrovio", "com.heytap.market"))
        assertEquals(comment.data, shadowOf(activity).nextStartedActivityForResult.intent.data)
    }
}
