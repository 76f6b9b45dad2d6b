package com.renvozo.webview

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.fragment.PermissionBean
import com.renvozo.webview.fragment.RequestPermissionDialogFragment
import com.renvozo.webview.listener.Callback
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.listener.WebChooserDelegate
import com.renvozo.webview.protocol.ShareEntity
import com.renvozo.webview.utils.WebViewFileUtils
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import stubserver.StubServer

/**
 * The web container's rules that the app's start (webview.WebStartTest) does not reach: a protocol
 * given bad parameters answers the page with the error the code sends, a window or an app whose
 * version has a build suffix is handled, a modal in short hex colours answers, a page off the
 * trusted hosts may not proxy requests, upload files or read local previews, a message posted to the app reaches the listeners of its
 * scope, the share sheet shares to the channel tapped when the host offers channels (the app offers
 * none), a video shared to "more" or SMS carries the video and a link shared to QQ the link, a
 * direct share reaches its channel, a photo whose address answers an error is not shared, a
 * permission dialog given no list reports an empty one, and a video's frame rate reaches the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class WebProtocolRulesTest {

    private fun meta(reply: JSONObject) = reply.getJSONObject("meta")

    /**
     * A missing file is 404 for image info, clipping and an unknown download's abort; a value without a
     * key is 422; a download from neither a web address nor a data URI is 500.
     */
    @Test
    fun badParametersAnswerTheirError() {
        val page = WebPage()
        page.call("mtcommand://getImageInfo?handler=1", """{"src":"/no/such.png"}""")
        assertEquals(404, meta(page.reply("1")).getInt("code"))
        page.call("mtcommand://clipVideo?handler=2", """{"src":"/no/such.mp4","startTime":0,"endTime":1}""")
        assertEquals(404, meta(page.reply("2")).getInt("code"))
        page.call("mtcommand://abortDownload?handler=3", """{"id":"https://photo-lab.example/nothing.png"}""")
        assertEquals(404, meta(page.reply("3")).getInt("code"))
        page.call("mtcommand://setStorage?handler=4", """{"scope":"s","value":"v1"}""")
        assertEquals(422, meta(page.reply("4")).getInt("code"))
        page.call("mtcommand://downloadFile?handler=5", """{"src":"a;b"}""")
        assertEquals(500, meta(page.reply("5")).getInt("code"))
    }

    /** A window whose minimum version has a suffix, newer than the app's 1.2.1, asks for an update. */
    @Test
    fun openWindowBelowSuffixedMinVersionAsksForUpdate() {
        val page = WebPage()
        page.call("mt-hogger://openWebView?minVersion=1.2.2-beta")
        WebPage.idle()
        assertNotNull(page.activity.supportFragmentManager.findFragmentByTag("UpdateDialogFragment"))
    }

    /** A modal whose colours Android cannot parse ("#333") shows in its own colours, and its button answers. */
    @Test
    fun modalWithShortHexColoursAnswers() {
        val page = WebPage()
        page.call("mtcommand://showModal?handler=1", """{"title":"Leave?","confirmColor":"#333","maskColor":"#333"}""")
        WebPage.idle()
        val modal = page.activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        modal.requireView().findViewById<TextView>(R.id.tv_confirm)!!.performClick()
        assertTrue(page.reply("1").getJSONObject("response").getBoolean("confirm"))
    }

    /** A page outside the app's hosts, even one whose name ends like an added host's, may not proxy requests. */
    @Test
    fun requestProxyRefusedOffWhitelist() {
        val page = WebPage("https://elsewhere.test/page.html")
        page.call("mtcommand://request?handler=1")
        assertEquals(401001, meta(page.reply("1")).getInt("code"))
        CommonWebView.setExtraHostWhiteList(arrayListOf("where.test"))
        try {
            page.call("mtcommand://request?handler=2")
            assertEquals(401001, meta(page.reply("2")).getInt("code"))
        } finally {
            CommonWebView.setExtraHostWhiteList(null)
        }
    }

    /** A page outside the app's hosts may not upload the phone's files. */
    @Test
    fun uploadRefusedOffWhitelist() {
        val page = WebPage("https://elsewhere.test/page.html")
        page.call("mtcommand://uploadFile?handler=1")
        assertEquals(401001, meta(page.reply("1")).getInt("code"))
    }

    /** A local file's preview may be read by the app's hosts; another origin gets no CORS grant. */
    @Test
    fun previewReadableByAppHostsOnly() {
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
        val page = WebPage()
        fun allowed(origin: String) = page.webView.getCommonWebViewClient()!!.shouldInterceptRequest(page.webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mt-hogger-preview://video?file=" + Uri.encode(video.path))
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf("Origin" to origin)
        })!!.responseHeaders["Access-Control-Allow-Origin"]
        assertEquals("https://photo-lab.example", allowed("https://photo-lab.example"))
        assertNull(allowed("https://elsewhere.test"))
    }

    /** A message posted to the app reaches the listeners of its scope. */
    @Test
    fun postMessageReachesListeners() {
        var received = 0
        DefaultListeners.listenersByEvent["cart"] = CopyOnWriteArrayList(listOf(object : Callback {
            override fun run() {
                received++
            }
        }))
        val page = WebPage()
        page.call("mtcommand://postMessageToApp?handler=1", """{"scope":"cart","body":{"n":1}}""")
        assertEquals(0, meta(page.reply("1")).getInt("code"))
        assertEquals(1, received)
    }

    /**
     * The share sheet lists the channels its host supports; the channel tapped there, or named in a
     * direct share, gets the share as an intent.
     */
    @Test
    fun shareSheetSharesToTappedChannel() {
        val page = WebPage()
        page.call("mtcommand://setShareInfo?handler=1", """{"type":"Link","title":"My pattern","link":"https://photo-lab.example/p/1"}""")
        page.reply("1")
        val host = DefaultListeners.defaultWebViewListener
        DefaultListeners.defaultWebViewListener = object : WebChooserDelegate by host {
            override fun getSupportedChannels() = listOf("weixin", "qq")
        }
        try {
            page.call("mtcommand://showShareBottomSheet?handler=3", """{"channels":["weixin"]}""")
            val end = System.currentTimeMillis() + 5000
            var sheet: DialogFragment? = null
            while (sheet == null && System.currentTimeMillis() < end) {
                WebPage.idle()
                sheet = page.activity.supportFragmentManager.findFragmentByTag("WebViewShareDialogFragment") as DialogFragment?
            }
            val channels = sheet!!.requireView().findViewById<RecyclerView>(com.renvozo.webview.share.R.id.recycler_view)!!
            channels.measure(0, 0)
            channels.layout(0, 0, 1080, 400)
            val item = channels.getChildAt(0).findViewById<TextView>(com.renvozo.webview.share.R.id.tv_share_title)!!
            assertEquals(1, channels.childCount)
            item.performClick()
            val response = page.reply("3").getJSONObject("response")
            assertEquals("weixin", response.getString("name"))
            val intent = shadowOf(page.activity.application).nextStartedActivity
            assertEquals(Intent.ACTION_SEND, intent.action)
            assertEquals("com.tencent.mm", intent.`package`)
            assertEquals("My pattern\nhttps://photo-lab.example/p/1", intent.getStringExtra(Intent.EXTRA_TEXT))
            // A video shared to "more" or SMS (no SMS app here: the chooser) carries the video. The
            // provider's authority is set as a device finds it (Robolectric lists no providers).
            WebViewFileUtils.fileProviderAuthority = "com.renvozo.belrovio.fileProvider"
            val clip = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
            assertEquals(listOf("video/*", "video/*"), listOf("more", "sms").map { channel ->
                val video = Gson().fromJson("""{"type":"Video","videoPath":"${clip.path}"}""", ShareEntity::class.java)
                runBlocking { DefaultListeners.shareHandler.share(page.activity, page.webView, video, channel) { _, _ -> } }
                shadowOf(page.activity.application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type
            })
            // A link shared to QQ carries the link.
            val link = Gson().fromJson("""{"type":"Link","link":"https://photo-lab.example/p/1"}""", ShareEntity::class.java)
            runBlocking { DefaultListeners.shareHandler.share(page.activity, page.webView, link, "qq") { _, _ -> } }
            assertEquals("https://photo-lab.example/p/1", shadowOf(page.activity.application).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
            // A direct share to an offered channel shares the page's link there.
            page.call("mtcommand://directToShare?handler=4", """{"channel":"weixin"}""")
            assertTrue(page.reply("4").getJSONObject("response").getBoolean("reached"))
            assertEquals("com.tencent.mm", shadowOf(page.activity.application).nextStartedActivity.`package`)
            // A photo whose address answers 404 is not downloaded, so its share fails.
            val photo = Gson().fromJson("""{"type":"Photo","images":["${StubServer.start()}/no/such.png"]}""", ShareEntity::class.java)
            var code = 0
            runBlocking { DefaultListeners.shareHandler.share(page.activity, page.webView, photo, "weixin") { c, _ -> code = c } }
            assertEquals(404, code)
        } finally {
            DefaultListeners.defaultWebViewListener = host
            WebViewFileUtils.fileProviderAuthority = null
        }
    }

    /** A permission dialog given no list closes and reports an empty one. */
    @Test
    fun permissionDialogGivenNoListReportsAnEmptyOne() {
        val page = WebPage()
        var reported: List<PermissionBean>? = null
        RequestPermissionDialogFragment(null) { permissions, _ -> reported = permissions }.showDialog(page.activity)
        WebPage.idle()
        assertEquals(emptyList<PermissionBean>(), reported)
    }

    /** A video's frame rate goes to the page as read; with no duration to derive it from the frame count, it is 30. */
    @Test
    fun videoInfoFrameRate() {
        val fast = File.createTempFile("fast", ".mp4").apply { writeBytes(ByteArray(16)) }
        val still = File.createTempFile("still", ".mp4").apply { writeBytes(ByteArray(16)) }
        ShadowMediaMetadataRetriever.addMetadata(fast.path, MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "60")
        ShadowMediaMetadataRetriever.addMetadata(still.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(still.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "10")
        val page = WebPage()
        page.call("mtcommand://getVideoInfo?handler=1", """{"src":"${fast.path}"}""")
        assertEquals(60.0, page.reply("1").getJSONObject("response").getDouble("fps"), 0.0)
        page.call("mtcommand://getVideoInfo?handler=2", """{"src":"${still.path}"}""")
        assertEquals(30.0, page.reply("2").getJSONObject("response").getDouble("fps"), 0.0)
    }

    /** An installed app whose version name has a build suffix is opened, not a crash. */
    @Test
    fun openAppWithSuffixedVersion() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.beads"
            versionName = "2.1-beta"
        })
        val page = WebPage()
        page.call("mtcommand://openapp?handler=1", """{"package":"com.example.beads","minVersion":"2.0","scheme":"beads://home"}""")
        assertEquals("com.example.beads", shadowOf(app).nextStartedActivity.`package`)
    }
}
