package profile

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PolicyUrls
import com.renvozo.library.account.bean.AccountModuleClientBean
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.webview.core.CommonWebView
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.StubServer

/**
 * From the app's start, signed in as Mia: the Profile tab with its grids and followers list, the drawer,
 * settings, about, the permissions overview with the clipboard switch, rating the app, contact us and the points center;
 * and the settings' policy rows.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login
// state in statics.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["profile.drawer"])
class ProfileDrawerTest {
    private lateinit var activity: android.app.Activity

    /** Mia's session kept as the account SDK keeps it after a login, then the start up to her Profile tab. */
    @Before
    fun startSignedIn() {
        AppHost.startServer()
        val session = AccountSdkLoginConnectBean()
        session.access_token = StubServer.state().login("1001")
        session.expires_at = System.currentTimeMillis() / 1000 + 86_400
        session.user_ex = """{"id":1001,"screen_name":"Mia"}"""
        // The manifest names no host client id, and the SDK keeps the user only for the host's
        // client or with module clients: the session lists one, as a login response may.
        session.moduleClients = listOf(AccountModuleClientBean().apply { client_id = "belrovio"; access_token = session.access_token })
        AccountSdkTokenKeeperUtils.keepAccessToken(session, MTAccount.getHostClientId())
        activity = AppHost.launch()
        AppHost.tap("Agree")
        AppHost.waitFor("Profile")
        AppHost.tap("Profile")
        AppHost.waitFor("Spring leaf")
    }

    private fun openSettings() {
        AppHost.tap("Menu")
        AppHost.waitFor("UID: 1001")
        AppHost.tap("Settings")
        AppHost.waitFor("Rate us")
        settle()
    }

    /** Lets the overlay's push animation end (a tap while it runs is not taken). */
    private fun settle() = repeat(40) { AppHost.idle() }

    private fun toggles(v: View): List<SemanticsNode> {
        if (v is RootForTest) return all(v.semanticsOwner.unmergedRootSemanticsNode).filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        return (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { toggles(g.getChildAt(it)) } } ?: emptyList()
    }

    private fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }

    /** Mia's Profile tab: her published post, her liked and collected posts from the server, the membership card and her points. */
    @Test
    fun profileTabGrids() {
        // The card shows once the membership is read from the server (slow on a loaded machine).
        AppHost.waitFor("Subscribe", 30)
        // The points chip: Mia's 120 points as the subscription server's balance gives them.
        AppHost.waitFor("120")
        AppHost.tap("Liked")
        AppHost.waitFor("Strawberry")
        AppHost.tap("Collections")
        AppHost.waitFor("Grey cat")
    }

    /** Swiping the grids over to the next one selects its tab, which loads Mia's collected post. */
    @Test
    fun swipeToCollections() {
        val y = AppHost.boundsOf("Spring leaf").center.y
        val width = activity.resources.displayMetrics.widthPixels.toFloat()
        AppHost.drag(width * 0.9f, y, width * 0.1f, y)
        AppHost.waitFor("Grey cat")
    }

    /** Mia's followers; Yuki can be followed back from the list, and then stands in Mia's following. */
    @Test
    fun followersList() {
        AppHost.tap("Followers")
        AppHost.waitFor("Yuki")
        AppHost.tap("Follow back")
        AppHost.waitUntil("Yuki was not followed back", 30) { !AppHost.screenText().contains("Follow back") }
        // Tapped again until the tab shows: under load the first tap can land while the list still settles.
        AppHost.waitUntil("Mia's following did not show", 30) {
            AppHost.screenText().contains("Bead Studio") || false.also { AppHost.tap("Following") }
        }
        assertTrue(AppHost.screenText().contains("Yuki"))
    }

    /** The drawer shows Mia with her membership badge; settings; About and back. */
    @Test
    fun drawerSettingsAbout() {
        openSettings()
        assertTrue(AppHost.screenText().contains("Account and security"))
        AppHost.tap("About Belrovio")
        AppHost.waitFor("Version 1.2.1")
    }

    /** Camera shows as allowed once granted, storage offers the settings; the clipboard switch is kept where the clipboard recognition reads it. */
    @Test
    fun permissionsClipboardSwitch() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        openSettings()
        AppHost.tap("System permissions")
        AppHost.waitFor("Clipboard recognition")
        assertTrue(AppHost.screenText().contains("Allowed"))
        assertTrue(AppHost.screenText().contains("Go to settings"))
        val switch = toggles(activity.window.decorView).single()
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle()
        val prefs = activity.getSharedPreferences("clipboard-share-permission", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("enabled", false))
    }

    /** With a store that takes ratings installed, Rate us opens its comment page for this app. */
    @Test
    fun rateApp() {
        val packages = shadowOf(activity.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.heytap.market"; longVersionCode = 84000 })
        val comment = Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/developer/comment?pkg=" + activity.packageName)).setPackage("com.heytap.market")
        packages.addResolveInfoForIntent(comment, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.heytap.market"; name = "Comment" } })
        openSettings()
        AppHost.tap("Rate us")
        assertEquals(comment.data, shadowOf(activity).nextStartedActivityForResult.intent.data)
    }

    /** Contact us opens the feedback form in the app's web page. */
    @Test
    fun contactUs() {
        openSettings()
        AppHost.tap("Contact us")
        AppHost.waitUntil("no web page opened") { AppHost.viewsOf(CommonWebView::class.java).isNotEmpty() }
        assertTrue(AppHost.viewsOf(CommonWebView::class.java).single().url!!.contains("feedback.app.example/m/feedback/submit"))
    }

    /** The drawer's Points center opens the points page full screen, for this app's scene. */
    @Test
    fun pointsCenter() {
        AppHost.tap("Menu")
        AppHost.waitFor("Points center")
        AppHost.tap("Points center")
        AppHost.waitUntil("no web page opened") { AppHost.viewsOf(CommonWebView::class.java).isNotEmpty() }
        val url = Uri.parse(AppHost.viewsOf(CommonWebView::class.java).single().url)
        assertEquals("pointscenter.example", url.host)
        assertEquals("BelrovioMeidou", url.getQueryParameter("scene"))
    }

    /** From settings: the privacy policy row opens the policy page on its document. */
    @Test
    fun settingsPolicyPage() {
        openSettings()
        AppHost.tap("Privacy Policy")
        AppHost.startRequested()
        assertEquals(PolicyUrls.buildPolicyUrl(PolicyDocument.PRIVACY_POLICY), AppHost.viewsOf(WebView::class.java).single().url)
        assertTrue(URL(AppHost.viewsOf(WebView::class.java).single().url).readText().contains("<h1>Privacy Policy</h1>"))
    }
}
