package com.renvozo.belrovio.business.community

import account.AccountChangeEvent
import account.AccountManager
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.open.MTAccount
import com.renvozo.belrovio.business.album.PhotoStore
import com.renvozo.webview.WebPage
import com.renvozo.webview.core.CommonWebView
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.State
import stubserver.StubServer

/** The community's screens from the app's start, as the README starts it, against the stub server. */
internal object CommunityStart {
    /**
     * Starts the app, agrees to the consent and signs [uid] in (or out); the feed's first row holds
     * the two newest posts (Spring leaf, Grey cat).
     */
    fun start(uid: String?): Activity {
        AppHost.startServer()
        val activity = AppHost.launch()
        AppHost.tap("Agree")
        if (uid == null) {
            AccountSdkTokenKeeperUtils.__clearWithoutStatistic(false)
        } else {
            // As the account SDK keeps a login and the app then hears of it (AccountEventHandler.loginSuccess).
            val token = StubServer.state().login(uid)
            AccountSdkTokenKeeperUtils.keepAccessToken(
                AccountSdkLoginSuccessBean().apply {
                    access_token = token; webview_token = "web-$token"; expires_at = System.currentTimeMillis() / 1000 + 86400; setModuleClientBean(emptyMap())
                    user = AccountUserBean().apply { id = uid.toLong() }
                },
                MTAccount.getHostClientId(),
            )
            AccountManager.handleLoginSuccess(AccountChangeEvent.LoginSuccess)
            AppHost.waitFor("UID: $uid")
        }
        AppHost.waitFor("Grey cat")
        return activity
    }

    /** The text shown right after the element labelled [label] (a metric's count). */
    fun after(label: String): String {
        val lines = AppHost.screenText().lines().map { it.trim() }
        return lines[lines.lastIndexOf(label) + 1]
    }

}

/** The feed's Discover channel (Picks) from the start; Following (Feed) asks a logged-out user to log in. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.feed"], qualifiers = "w360dp-h1600dp")
class CommunityFeedStartTest {
    @Test
    fun feedShowsDiscoverAndFollowingAsksForLogin() {
        val activity = CommunityStart.start(null)
        assertTrue(AppHost.screenText().contains("Spring leaf"))
        AppHost.tap("Feed")
        assertNotNull(shadowOf(activity).nextStartedActivity)
    }
}

/** A post opened from the feed shows its date alone when it has no place; its favourite count goes up and reaches the server. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.like"], qualifiers = "w360dp-h1600dp")
class PostLikeStartTest {
    @Test
    fun postDetailFavouriteCount() {
        CommunityStart.start("1002")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Report")
        // Its author, Bead Studio, has no city: under the title the date stands alone (the day as the device's zone has it).
        assertTrue(CommunityStart.after("Reposted from @Studio archive").matches(Regex("Apr [56], 2025")))
        val favourites = CommunityStart.after("Favourite").toLong()
        AppHost.tap("Favourite")
        AppHost.waitUntil("the count going up") { CommunityStart.after("Favourite") == (favourites + 1).toString() }
        AppHost.waitUntil("the favourite reaching the server") { "1002:5" in StubServer.state().collects }
    }
}

/** Unlocking a pattern with points from its post, which then opens the pattern's page. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.unlock"], qualifiers = "w360dp-h1600dp")
class PatternUnlockStartTest {
    @Test
    fun unlockWithPointsThenWhoUnlockedAndThePattern() {
        CommunityStart.start("1001")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Unlock this pattern for 50 points?")
        AppHost.tap("Unlock")
        AppHost.tap("Unlock")
        AppHost.waitUntil("the pattern's page") { AppHost.screenText().contains("WebView") }
        assertEquals(70, StubServer.state().user("1001").points)
    }
}

/** A post's image opened full screen and closed. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.preview"], qualifiers = "w360dp-h1600dp")
class ImagePreviewStartTest {
    @Test
    fun imagePreviewFullScreen() {
        CommunityStart.start("1004")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Share Grey cat")
        // The pager's images are described by the post's id.
        AppHost.tap("5")
        AppHost.tap("返回")
        AppHost.waitUntil("the preview closing") { !AppHost.screenText().contains("返回") }
    }
}

/** The own profile's share prepares its share code on the server, and "Copy code" copies it. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.profileshare"], qualifiers = "w360dp-h1600dp")
class ProfileShareStartTest {
    @Test
    fun profileShareCopiesCode() {
        CommunityStart.start("1001")
        AppHost.tap("Profile")
        AppHost.tap("Share")
        AppHost.waitFor("Copy code", 30)
        AppHost.tap("Copy code")
        val clipboard = ApplicationProvider.getApplicationContext<Application>().getSystemService(ClipboardManager::class.java)!!
        val code = StubServer.state().shares.entries.single { it.value.dataId == 1001L }.key
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(code))
    }
}

/** Search from the feed finds a post by a word of its title. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.search"], qualifiers = "w360dp-h1600dp")
class CommunitySearchStartTest {
    @Test
    fun searchFindsAPost() {
        CommunityStart.start("1003")
        AppHost.tap("Search")
        AppHost.waitFor("Search patterns or users")
        AppHost.type("duck", submit = true)
        AppHost.waitFor("Patterns")
        // The feed beneath shows every title once; the results add the one found.
        fun shown(title: String) = AppHost.screenText().split(title).size
        AppHost.waitUntil("the result") { shown("Little duck") > shown("Golden star") }
    }
}

/** An author's page opened from their post; following them reaches the server. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.author"], qualifiers = "w360dp-h1600dp")
class AuthorFollowStartTest {
    @Test
    fun authorProfileFollow() {
        CommunityStart.start("1002")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Report")
        AppHost.tap("Bead Studio")
        AppHost.waitFor("Followers")
        AppHost.tap("Follow")
        AppHost.waitUntil("the follow reaching the server") { "1002>1004" in StubServer.state().follows }
        AppHost.waitFor("Following")
    }
}

/** On the signed-in user's own author page no follow button shows, in the page or in the bar once the header scrolls away. */
// A sandbox of its own (instrumentedPackages is part of its key); a short, wide screen lets the grid scroll the header away.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.authorself"], qualifiers = "w640dp-h520dp-xxhdpi")
class AuthorOwnPageStartTest {
    @Test
    fun ownAuthorPageShowsNoFollow() {
        val activity = CommunityStart.start("1004")
        AppHost.deliver("belrovio://profile?authorId=1004")
        AppHost.waitFor("Official patterns")
        fun followShown() = AppHost.screenText().lines().map { it.trim() }.zipWithNext().any { it == "[button]" to "Follow" }
        assertFalse(followShown())
        // Once the page has slid in, the grid's row (taller than the room under the header) is dragged up.
        repeat(40) { AppHost.idle() }
        val height = activity.window.decorView.height.toFloat()
        AppHost.drag(480f, height - 200f, 480f, 200f)
        assertFalse(followShown())
    }
}

/** The quick menu's publish picker lists the user's unpublished pattern; past the rules notice, publishing it reaches the server and the feed. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.publish"], qualifiers = "w360dp-h1600dp")
class PublishStartTest {
    @Test
    fun publishPickerThenPublish() {
        CommunityStart.start("1001")
        // An unpublished creation of Mia's, drawn like one of hers already posted.
        val server = StubServer.state()
        val drawn = server.creations.values.first { it.uid == "1001" }
        server.creations[99001L] = State.Creation().apply {
            id = 99001; uid = "1001"; title = "Fox"; uri = "belrovio-private/c99001.png"; grid = drawn.grid
            createdAt = drawn.createdAt; updatedAt = drawn.updatedAt
        }
        server.grids["belrovio-private/c99001.png"] = drawn.grid
        AppHost.tap("Quick create")
        AppHost.tap("Publish")
        AppHost.waitFor("Fox")
        AppHost.waitUntil("the quick menu closing") { !AppHost.screenText().contains("Generate") }
        // A user's pick comes later than the navigator's 500 ms guard against double taps.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Fox")
        AppHost.waitFor("Submit")
        // The rules notice shows first: its box ticked, then confirmed.
        AppHost.toggle("Before you publish")
        AppHost.tap("Confirm")
        AppHost.type("Fox in beads")
        // The page closes through the navigator's back guard, which drops a back within 500 ms of the last.
        repeat(10) { AppHost.idle() }
        AppHost.tap("Submit")
        AppHost.waitUntil("the post reaching the server") { server.posts.any { it.title == "Fox in beads" } }
        // The page closes and the feed, told of the publish, shows the new post.
        AppHost.waitUntil("the post in the feed", 30) { AppHost.screenText().let { "Submit" !in it && "Fox in beads" in it } }
    }
}

/** A web page's bridge call opens the publish page over it, for the user's creation. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.webpublish"], qualifiers = "w360dp-h1600dp")
class WebPublishStartTest {
    @Test
    fun webPageOpensPublish() {
        CommunityStart.start("1001")
        val server = System.getProperty("belrovio.server")
        AppHost.deliver("belrovio://web?url=" + android.net.Uri.encode("$server/h5/event/1"))
        AppHost.waitUntil("no web page opened") { AppHost.viewsOf(CommonWebView::class.java).isNotEmpty() }
        val page = WebPage(AppHost.viewsOf(CommonWebView::class.java).single())
        val creation = StubServer.state().creations.values.first { it.uid == "1001" }
        page.call("mtcommand://belrovioBridge?handler=1", """{"method":"openPublish","params":{"itemId":"${creation.id}","patternsUrl":"$server/files/${creation.uri}"}}""")
        AppHost.waitFor("Submit")
        assertTrue(page.reply("1").getJSONObject("data").getJSONObject("data").getBoolean("opened"))
    }
}

/**
 * A post's report page refuses a report with no reason and one with no description, as
 * the page checks them, then sends the reason, the description and a picked image to the server.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.report"], qualifiers = "w360dp-h1600dp")
class PostReportStartTest {
    @Test
    fun reportRefusedUntilCompleteThenSent() {
        val activity = CommunityStart.start("1003")
        Robolectric.setupContentProvider(PhotoStore::class.java, MediaStore.AUTHORITY)
        shadowOf(activity.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        AppHost.tap("Grey cat")
        AppHost.waitFor("Report")
        AppHost.tap("Report")
        AppHost.waitFor("Infringement")
        AppHost.tap("Submit")
        AppHost.waitFor("Choose a reason.")
        AppHost.tap("Infringement")
        AppHost.tap("Submit")
        AppHost.waitFor("Describe the problem.")
        AppHost.type("copied from my shop")
        AppHost.tap("Add image")
        AppHost.tapTile(0)
        AppHost.tap("Confirm (1)")
        AppHost.tap("Submit")
        AppHost.waitUntil("the report reaching the server", 30) { StubServer.state().reports.isNotEmpty() }
        val sent = StubServer.state().reports.single()
        assertEquals(listOf("1003", "5", "2", "copied from my shop"), listOf(sent["uid"], sent["pattern_id"], sent["report_type"], sent["description"]))
        assertTrue(sent["attachment_uris"].toString().isNotBlank())
    }
}

/** A share code copied in another app is recognised when the user comes back, and opens the post or the profile. */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK, login and
// navigation state in statics. A tall screen lays out the post page's sections and the whole feed.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["community.clipboard"], qualifiers = "w360dp-h1600dp")
class ClipboardShareStartTest {
    @Test
    fun copiedShareCodeOpensThePost() {
        CommunityStart.start("1003")
        // A post share of Grey cat (type 3) that another user made.
        copyShare("BV9001", 5, 3, "Grey cat")
        AppHost.waitFor("View post")
        AppHost.tap("View post")
        AppHost.waitFor("Report")
        // The dialog stays over the opened post until it is dismissed.
        AppHost.tap("Later")
        // A profile share (type 4) of Bead Studio's offers a visit to the profile.
        copyShare("BV9002", 1004, 4, "Bead Studio")
        AppHost.waitFor("Visit profile")
        AppHost.tap("Visit profile")
        AppHost.waitFor("Followers")
    }

    /** The server holds the share; another app copied its text; the user comes back to the app. */
    private fun copyShare(shareCode: String, dataId: Long, type: Int, title: String) {
        StubServer.state().shares[shareCode] = State.Share().apply { code = shareCode; this.dataId = dataId; this.type = type }
        ApplicationProvider.getApplicationContext<Application>().getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText("share", "Belrovio: $title #$shareCode#"))
        AppHost.resume()
    }
}
