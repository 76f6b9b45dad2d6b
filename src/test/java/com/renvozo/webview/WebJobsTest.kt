package com.renvozo.webview

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.webview.listener.Callback
import com.renvozo.webview.listener.DefaultListeners
import com.renvozo.webview.listener.WebChooserDelegate
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppHost
import stubserver.StubServer

/**
 * Jobs 64-75: the page's calls into the web container, each answered with the JS callback the
 * container evaluates. Calls without handler code reach the container as their URL; calls with
 * parameters are answered the way MTJs.getParams would.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class WebJobsTest {

    private fun meta(reply: JSONObject) = reply.getJSONObject("meta")

    /** Job 64: the page reads app and system info and asks whether a protocol is supported. */
    @Test
    fun appAndSystemInfo() {
        val page = WebPage()
        page.call("mtcommand://getAppInfo?handler=1")
        assertEquals(-1, page.reply("1").getJSONObject("response").getInt("build"))
        page.call("mtcommand://getSystemInfo?handler=2")
        assertEquals("Android", page.reply("2").getJSONObject("response").getString("platform"))
        page.call("mtcommand://canIUse?handler=3", """{"protocol":"mtcommand","pathname":"showToast"}""")
        assertTrue(page.reply("3").getJSONObject("response").getBoolean("supported"))
        page.call("mtcommand://getNetwork?handler=5")
        assertTrue(page.lastLoaded!!.startsWith("javascript:MTJs.postMessage({handler: 5, data: {network:"))
        page.call("mtcommand://canIUse?handler=4", """{"protocol":"mtcommand","pathname":"noSuchCall"}""")
        assertTrue(!page.reply("4").getJSONObject("response").getBoolean("supported"))
    }

    /** Job 65: the page reads an image's size and type (404 for a missing file) and compresses it. */
    @Test
    fun imageInfo() {
        val image = File.createTempFile("pic", ".png")
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 3, 1), "png", image)
        val page = WebPage()
        page.call("mtcommand://getImageInfo?handler=1", """{"src":"${image.path}"}""")
        val info = page.reply("1").getJSONObject("response")
        assertEquals("png", info.getString("type"))
        assertEquals(image.length().toInt(), info.getInt("size"))
        page.call("mtcommand://getImageInfo?handler=2", """{"src":"/no/such.png"}""")
        assertEquals(404, meta(page.reply("2")).getInt("code"))
        page.call("mtcommand://compressImage?handler=3", """{"src":"${image.path}","quality":50}""")
        assertTrue(File(page.reply("3").getJSONObject("response").getString("tempFilePath")).length() > 0)
    }

    /** Job 65: the page saves an image to the album and gets its path; an address that cannot be fetched gets code 110. */
    @Test
    fun saveImage() {
        val server = AppHost.startServer()!!
        val page = WebPage()
        page.call("mtcommand://saveImage?handler=1", """{"url":"$server/files/webview/logo.png","showToast":false}""")
        assertTrue(loadedReply(page, "1").startsWith("{code:0, path:'"))
        // A second save within 500 ms is taken for a repeated tap and dropped.
        Thread.sleep(600)
        page.call("mtcommand://saveImage?handler=2", """{"url":"not a url","showToast":false}""")
        assertEquals("{ code:110}", loadedReply(page, "2"))
    }

    /** The data of the reply a command script loads for [handler] once its background work ends. */
    private fun loadedReply(page: WebPage, handler: String): String {
        val prefix = "javascript:MTJs.postMessage({handler: $handler, data: "
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            WebPage.idle()
            page.lastLoaded?.takeIf { it.startsWith(prefix) }?.let { return it.removePrefix(prefix).removeSuffix("});") }
            Thread.sleep(10)
        }
        throw AssertionError("no reply for handler $handler, last: ${page.lastLoaded}")
    }

    /** Job 66: clipping needs the app's video editor; without it the page gets 403, and 404 for no file. */
    @Test
    fun videoClip() {
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
        val page = WebPage()
        page.call("mtcommand://clipVideo?handler=1", """{"src":"${video.path}","startTime":0,"endTime":1}""")
        assertEquals(403, meta(page.reply("1")).getInt("code"))
        page.call("mtcommand://clipVideo?handler=2", """{"src":"/no/such.mp4","startTime":0,"endTime":1}""")
        assertEquals(404, meta(page.reply("2")).getInt("code"))
    }

    /** Job 67: the page uploads a file to its server, which stores it. */
    @Test
    fun fileUpload() {
        val server = AppHost.startServer()!!
        val file = File.createTempFile("upload", ".bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val page = WebPage()
        page.call("mtcommand://uploadFile?handler=1", """{"url":"$server/files/webview/up.bin","filePath":"${file.path}"}""")
        assertEquals(200, page.reply("1").getJSONObject("response").getInt("statusCode"))
        assertArrayEquals(byteArrayOf(1, 2, 3), StubServer.state().files["webview/up.bin"])
    }

    /** Job 68: a download hands back its local path (an unknown task cannot be aborted); an update opens the store. */
    @Test
    fun fileDownload() {
        val server = AppHost.startServer()!!
        val page = WebPage()
        page.call("mtcommand://downloadFile?handler=1", """{"src":"$server/files/webview/logo.png"}""")
        val done = page.reply("1").getJSONObject("response")
        assertEquals(200, done.getInt("statusCode"))
        assertTrue(File(done.getString("tempFilePath")).length() > 0)
        page.call("mtcommand://abortDownload?handler=2", """{"id":"$server/files/nothing.png"}""")
        assertEquals(404, meta(page.reply("2")).getInt("code"))
        page.call("mtcommand://updateApp?handler=3", """{"directToStore":true}""")
        assertEquals("SUCCESS", meta(page.reply("3")).getString("message"))
        val market = shadowOf(page.activity.application).nextStartedActivity
        assertEquals("market://details?id=${page.activity.packageName}", market.dataString)
    }

    /** Job 69: the page shows a toast and a modal, whose button answers the page, and sets the title. */
    @Test
    fun nativeUi() {
        val page = WebPage()
        page.call("mtcommand://showToast?handler=1", """{"title":"Saved"}""")
        assertEquals("Saved", meta(page.reply("1")).getJSONObject("params").getString("title"))
        page.call("mtcommand://showModal?handler=2", """{"title":"Leave?","content":"Unsaved work","confirmText":"Leave"}""")
        WebPage.idle()
        val modal = page.activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        val confirm = modal.requireView().findViewById<TextView>(R.id.tv_confirm)!!
        assertEquals("Leave", confirm.text.toString())
        confirm.performClick()
        assertTrue(page.reply("2").getJSONObject("response").getBoolean("confirm"))
        page.call("mtcommand://closeWebview")
        assertTrue(page.activity.isFinishing)
    }

    /** Job 70: without the account module's login service the page is told the scheme is unsupported. */
    @Test
    fun accountProfileWithoutLoginService() {
        val page = WebPage()
        page.call("mtcommand://getMeituAccountProfile?handler=1")
        assertEquals(403, meta(page.reply("1")).getInt("code"))
    }

    /**
     * Job 71: the page sets what to share and reads it back, then opens the share sheet with the
     * channels its host supports; the channel tapped there gets the share as an intent.
     */
    @Test
    fun share() {
        val page = WebPage()
        page.call("mtcommand://setShareInfo?handler=1", """{"type":"Link","title":"My pattern","link":"https://photo-lab.example/p/1"}""")
        page.reply("1")
        page.call("mtcommand://getShareInfo?handler=2")
        assertEquals("My pattern", page.reply("2").getJSONObject("response").getString("title"))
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
        } finally {
            DefaultListeners.defaultWebViewListener = host
        }
    }

    /** Job 72: the page stores, reads and removes a value; a value without a key is refused. */
    @Test
    fun localStorage() {
        val page = WebPage()
        page.call("mtcommand://setStorage?handler=1", """{"scope":"s","key":"k","value":"v1"}""")
        assertEquals(0, meta(page.reply("1")).getInt("code"))
        page.call("mtcommand://getStorage?handler=2", """{"scope":"s","key":"k"}""")
        assertEquals("v1", page.reply("2").getJSONObject("response").getString("value"))
        page.call("mtcommand://removeStorage?handler=3", """{"scope":"s","key":"k"}""")
        page.reply("3")
        page.call("mtcommand://getStorageInfo?handler=4", """{"scope":"s"}""")
        assertEquals(0, page.reply("4").getJSONObject("response").getJSONArray("list").length())
        page.call("mtcommand://setStorage?handler=5", """{"scope":"s","value":"v1"}""")
        assertEquals(422, meta(page.reply("5")).getInt("code"))
    }

    /** Job 73: a page outside the app's hosts may not proxy requests. */
    @Test
    fun requestProxyRefusedOffWhitelist() {
        val page = WebPage("https://elsewhere.test/page.html")
        page.call("mtcommand://request?handler=1")
        assertEquals(401001, meta(page.reply("1")).getInt("code"))
    }

    /** Job 74: a message posted to the app reaches its listeners; tracking without analytics is refused. */
    @Test
    fun postMessageAndTrack() {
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
        page.call("mtcommand://track?handler=2", """{"eventId":"page_view"}""")
        assertEquals(403, meta(page.reply("2")).getInt("code"))
    }

    /** Job 75: AIGC tasks are answered 403, as no generation service is registered. */
    @Test
    fun aigcTask() {
        val page = WebPage()
        page.call("mtcommand://createAIGCTask?handler=1", """{"appKey":"k","taskType":"t"}""")
        val reply = page.reply("1")
        assertEquals(403, meta(reply).getInt("code"))
        assertEquals("k", meta(reply).getJSONObject("params").getString("appKey"))
    }
}
