package webview

import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import com.renvozo.belrovio.business.album.PhotoStore
import com.renvozo.webview.R
import com.renvozo.webview.WebPage
import com.renvozo.webview.core.CommonWebView
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppHost
import stubserver.StubServer

/**
 * The page's calls from the app's start: a `belrovio://web` link opens the server's page in the app's web
 * overlay, and the test plays the page's part, handing the container each call as the WebView would
 * and reading the answer the container sends back.
 */
// A sandbox of its own (instrumentedPackages is part of its key): the start leaves SDK and login
// state in statics.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["webview"])
class WebStartTest {
    private lateinit var server: String

    private fun webViews() = AppHost.viewsOf(CommonWebView::class.java)

    /** Starts the app on the server's page [path] through a web link, [uid] signed in when given. */
    private fun open(path: String = "/h5/event/1", uid: String? = null): WebPage {
        // Activities get their own display context, as on a device (the page asks for its size).
        System.setProperty("robolectric.createActivityContexts", "true")
        server = AppHost.startServer()!!
        AppHost.launch("belrovio://web?url=" + Uri.encode(server + path))
        AppHost.tap("Agree")
        if (uid != null) AppHost.signIn(uid)
        AppHost.waitUntil("no web page opened") { webViews().isNotEmpty() }
        return WebPage(webViews().single())
    }

    private fun meta(reply: JSONObject) = reply.getJSONObject("meta")
    private fun response(reply: JSONObject) = reply.getJSONObject("response")

    /** The page reads the app's info (from the app's listener) and the system's, and asks what it may call. */
    @Test
    fun appAndSystemInfo() {
        val page = open()
        page.call("mtcommand://getAppInfo?handler=1")
        val app = response(page.reply("1"))
        assertEquals(app.toString(), "1.2.1", app.getString("version"))
        assertEquals("official", app.getString("channel"))
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        page.call("mtcommand://getSystemInfo?handler=2")
        val system = response(page.reply("2"))
        assertEquals("Android", system.getString("platform"))
        // Precise location is granted, so accuracy is not reduced.
        assertFalse(system.getBoolean("locationReducedAccuracy"))
        page.call("mtcommand://canIUse?handler=3", """{"protocol":"mtcommand","pathname":"showToast"}""")
        assertTrue(response(page.reply("3")).getBoolean("supported"))
        page.call("mtcommand://canIUse?handler=4", """{"protocol":"mtcommand","pathname":"noSuchCall"}""")
        assertFalse(response(page.reply("4")).getBoolean("supported"))
    }

    /** The page reads an image's size and type, has it compressed, read as base64 and drawn into new files, and has a photo chosen. */
    @Test
    // The draw paints real pixels only under native graphics.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imageInfoAndCompress() {
        // Its left two columns green, its right two red; a second image all blue.
        val image = File.createTempFile("pic", ".png")
        ImageIO.write(BufferedImage(4, 3, 1).apply { setRGB(0, 0, 4, 3, IntArray(12) { if (it % 4 < 2) 0x00FF00 else 0xFF0000 }, 0, 4) }, "png", image)
        val blue = File.createTempFile("blue", ".png")
        ImageIO.write(BufferedImage(2, 2, 1).apply { setRGB(0, 0, 2, 2, IntArray(4) { 0x0000FF }, 0, 2) }, "png", blue)
        val page = open()
        page.call("mtcommand://getImageInfo?handler=1", """{"src":"${image.path}"}""")
        val info = response(page.reply("1"))
        assertEquals("png", info.getString("type"))
        assertEquals(image.length().toInt(), info.getInt("size"))
        page.call("mtcommand://compressImage?handler=2", """{"src":"${image.path}","quality":50}""")
        assertTrue(File(response(page.reply("2")).getString("tempFilePath")).length() > 0)
        // It reads the file as base64, and draws the file's red part into the left half of a new
        // picture and the blue image into its right half.
        page.call("mtcommand://getImageBase64?handler=4", """{"pic":"${image.path}"}""")
        val base64 = page.reply("4").getJSONObject("data").getString("img")
        assertArrayEquals(image.readBytes(), java.util.Base64.getDecoder().decode(base64))
        page.call("mtcommand://drawImage?handler=5", """{"width":16,"height":8,"data":[
            {"url":"file://${image.path}","sx":2,"sy":0,"swidth":2,"sheight":3,"dx":0,"dy":0,"dwidth":8,"dheight":8},
            {"url":"file://${blue.path}","sx":0,"sy":0,"swidth":2,"sheight":2,"dx":8,"dy":0,"dwidth":8,"dheight":8}]}""")
        val drawn = page.reply("5").getJSONObject("data")
        assertEquals(0, drawn.getInt("code"))
        val picture = ImageIO.read(File(drawn.getString("img")))
        for (x in listOf(1, 6, 9, 14)) for (y in listOf(1, 6)) {
            val (rgb, want) = picture.getRGB(x, y) to if (x < 8) 0xFF0000 else 0x0000FF
            assertTrue("($x, $y) is ${Integer.toHexString(rgb)}", (0..16 step 8).all { Math.abs((rgb shr it and 255) - (want shr it and 255)) < 60 })
        }

        // The page has a photo chosen from the system's picker (the app's chooser offers the camera and
        // the album), which hands back one of the phone's images.
        Robolectric.setupContentProvider(PhotoStore::class.java, MediaStore.AUTHORITY)
        page.call("mtcommand://chooseImage?handler=3", """{"sourceType":["camera","album"]}""")
        AppHost.waitFor("Choose from album")
        AppHost.tap("Choose from album")
        val activity = shadowOf(page.activity)
        AppHost.waitUntil("no picker opened") { activity.peekNextStartedActivityForResult() != null }
        val photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        val chosen = response(page.reply("3")).getJSONArray("tempFiles")
        assertEquals(1, chosen.length())
        assertTrue(File(chosen.getJSONObject(0).getString("path")).length() > 0)
    }

    /**
     * The page saves an image to the album and gets its path; an address that cannot be
     * fetched gets code 110. The app's page evaluates its replies (BelrovioWeb enables that).
     */
    @Test
    fun saveImage() {
        val page = open()
        page.call("mtcommand://saveImage?handler=1", """{"url":"$server/files/webview/logo.png","showToast":false}""")
        assertEquals(0, page.reply("1").getJSONObject("data").getInt("code"))
        // A second save within 500 ms is taken for a repeated tap and dropped.
        Thread.sleep(600)
        page.call("mtcommand://saveImage?handler=2", """{"url":"not a url","showToast":false}""")
        assertEquals(110, page.reply("2").getJSONObject("data").getInt("code"))
        // An image file on the phone is copied to the album.
        val image = File.createTempFile("pic", ".png")
        ImageIO.write(BufferedImage(4, 3, 1), "png", image)
        page.call("mtcommand://saveImageToPhotosAlbum?handler=3", """{"src":"${image.path}"}""")
        val saved = page.reply("3")
        assertEquals(saved.toString(), 0, meta(saved).getInt("code"))
        assertTrue(response(saved).getString("path").isNotEmpty())
    }

    /**
     * The page asks for a video from the camera, and with the camera refused it hears that
     * none can be taken; the app has no video editor to clip with (the container's only video
     * provider refuses), and says so. A video it previews is served to the player from where it seeks.
     */
    @Test
    fun videoCameraAndClip() {
        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(16)) }
        val page = open()
        page.call("mtcommand://chooseVideo?handler=2", """{"sourceType":["camera"]}""")
        val activity = shadowOf(page.activity)
        AppHost.waitUntil("no camera permission asked") { activity.lastRequestedPermission != null }
        val asked = activity.lastRequestedPermission
        page.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val refused = page.reply("2")
        assertEquals(refused.toString(), 403, meta(refused).getInt("code"))
        page.call("mtcommand://clipVideo?handler=1", """{"src":"${video.path}","startTime":0,"endTime":1}""")
        val reply = page.reply("1")
        assertEquals(reply.toString(), 403, meta(reply).getInt("code"))
        assertEquals("not support", meta(reply).getString("message"))
        // With no source the editor has the app capture a video, and the app's capture hands back none.
        page.call("mtcommand://openVideoEditor?handler=4", "{}")
        assertEquals(400, meta(page.reply("4")).getInt("code"))

        val movie = File.createTempFile("movie", ".mp4").apply { writeBytes(ByteArray(16) { it.toByte() }) }
        page.call("mtcommand://getPreviewVideo?handler=3", """{"src":"${movie.path}"}""")
        val preview = Uri.parse(response(page.reply("3")).getString("path"))
        val seek = object : WebResourceRequest {
            override fun getUrl() = preview
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf("Range" to "bytes=4-")
        }
        val served = page.webView.getCommonWebViewClient()!!.shouldInterceptRequest(page.webView, seek)!!
        assertArrayEquals(movie.readBytes().copyOfRange(4, 16), served.data.readBytes())
    }

    /** The page uploads a file to its server, and through the app's upload service (Puff) as a task it observes. */
    @Test
    fun fileUpload() {
        val file = File.createTempFile("upload", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val page = open(uid = "1001")
        page.call("mtcommand://uploadFile?handler=1", """{"url":"$server/files/webview/up.bin","filePath":"${file.path}"}""")
        assertEquals(200, response(page.reply("1")).getInt("statusCode"))
        assertArrayEquals(byteArrayOf(1, 2, 3), StubServer.state().files["webview/up.bin"])

        page.call("mtcommand://createUploadTask?handler=2", """{"appKey":"belrovio","type":"photo","filePath":"${file.path}"}""")
        val task = page.reply("2")
        assertEquals(task.toString(), 0, meta(task).getInt("code"))
        val taskId = response(task).getString("taskId")
        page.call("mtcommand://observeUploadProgress?handler=3", """{"taskId":"$taskId"}""")
        var done: JSONObject? = null
        AppHost.waitUntil("the upload did not finish") {
            val progress = page.reply("3")
            done = progress
            meta(progress).getInt("code") != 0 || response(progress).has("data")
        }
        assertEquals(done.toString(), 0, meta(done!!).getInt("code"))
        assertEquals(100, response(done!!).getInt("progress"))
    }

    /** A download from the server hands back its local file; an update, once confirmed, sends the user to the store. */
    @Test
    fun fileDownloadAndUpdate() {
        val page = open()
        page.call("mtcommand://downloadFile?handler=1", """{"src":"$server/files/webview/logo.png"}""")
        val done = response(page.reply("1"))
        assertEquals(200, done.getInt("statusCode"))
        assertTrue(File(done.getString("tempFilePath")).length() > 0)
        page.call("mtcommand://updateApp?handler=2", "{}")
        AppHost.waitFor("A newer version of the app is needed for this page. Update now?")
        AppHost.tap("Update")
        val market = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals("market://details?id=${page.activity.packageName}", market.dataString)
    }

    /** The page shows a toast, a modal whose button answers it, a loading it hides and its bar's title; its back with no history closes the overlay. */
    @Test
    fun nativeUi() {
        val page = open()
        page.call("mtcommand://showToast?handler=1", """{"title":"Saved"}""")
        assertEquals("Saved", meta(page.reply("1")).getJSONObject("params").getString("title"))
        AppHost.waitFor("Saved")
        AppHost.waitUntil("the toast stayed past its time") { !AppHost.screenText().contains("Saved") }
        page.call("mtcommand://showModal?handler=2", """{"title":"Leave?","content":"Unsaved work","confirmText":"Leave"}""")
        AppHost.waitUntil("no modal showed") { page.activity.supportFragmentManager.findFragmentByTag("showModal") != null }
        val modal = page.activity.supportFragmentManager.findFragmentByTag("showModal") as DialogFragment
        val confirm = modal.requireView().findViewById<TextView>(R.id.tv_confirm)!!
        assertEquals("Leave", confirm.text.toString())
        confirm.performClick()
        assertTrue(response(page.reply("2")).getBoolean("confirm"))
        page.call("mtcommand://showLoading?handler=3", """{"title":"Saving"}""")
        AppHost.waitFor("Saving")
        page.call("mtcommand://hideLoading?handler=4")
        AppHost.waitUntil("the loading stayed") { !AppHost.screenText().contains("Saving") }
        // A masked loading shown twice goes with one hide.
        page.call("mtcommand://showLoading?handler=6", """{"title":"Masked","mask":true}""")
        page.call("mtcommand://showLoading?handler=7", """{"title":"Masked","mask":true}""")
        page.call("mtcommand://hideLoading?handler=8")
        AppHost.waitUntil("the masked loading stayed") { !AppHost.screenText().contains("Masked") }
        page.call("mtcommand://setNavigationBarTitle?handler=5", """{"title":"Spring event"}""")
        page.reply("5")
        AppHost.waitFor("Spring event")
        page.call("mtcommand://goBack")
        AppHost.waitUntil("the web page did not close") { webViews().isEmpty() }
    }

    /** A logged-out page asks for a login, which opens the account part's login; a signed-in user's profile goes to the page. */
    @Test
    fun accountLoginAndProfile() {
        val page = open()
        page.call("mtcommand://loginMeituAccount?handler=1", "{}")
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        AppHost.waitUntil("no login screen opened") { app.peekNextStartedActivity() != null }
        assertTrue(app.nextStartedActivity.component!!.className.contains("Login"))
        AppHost.signIn("1001")
        page.call("mtcommand://getMeituAccountProfile?handler=2")
        val profile = response(page.reply("2"))
        assertEquals(1001, profile.getInt("id"))
        assertEquals("Mia", profile.getString("screenName"))
    }

    /** The page sets what to share and reads it back; the app's host offers no channels for its sheet. */
    @Test
    fun share() {
        val page = open()
        page.call("mtcommand://setShareInfo?handler=1", """{"type":"Link","title":"My pattern","link":"https://photo-lab.example/p/1"}""")
        page.reply("1")
        page.call("mtcommand://getShareInfo?handler=2")
        assertEquals("My pattern", response(page.reply("2")).getString("title"))
        page.call("mtcommand://showShareBottomSheet?handler=3", """{"channels":["weixin"]}""")
        val sheet = page.reply("3")
        assertEquals(sheet.toString(), "channels is empty!", meta(sheet).getString("message"))
    }

    /** The page stores, reads and removes a value. */
    @Test
    fun localStorage() {
        val page = open()
        page.call("mtcommand://setStorage?handler=1", """{"scope":"s","key":"k","value":"v1"}""")
        assertEquals(0, meta(page.reply("1")).getInt("code"))
        page.call("mtcommand://getStorage?handler=2", """{"scope":"s","key":"k"}""")
        assertEquals("v1", response(page.reply("2")).getString("value"))
        page.call("mtcommand://removeStorage?handler=3", """{"scope":"s","key":"k"}""")
        page.reply("3")
        page.call("mtcommand://getStorageInfo?handler=4", """{"scope":"s"}""")
        assertEquals(0, response(page.reply("4")).getJSONArray("list").length())
        // The storage commands keep a value in the web module's cache and read it back.
        page.call("mtcommand://localstorageset?handler=5", """{"key":"k2","value":"v2"}""")
        page.reply("5")
        page.call("mtcommand://localstorageget?handler=6", """{"key":"k2"}""")
        assertEquals("v2", page.reply("6").getString("data"))
    }

    /**
     * The app's host proxies no getproxy for the page, which gets the container's failure
     * code; the page's signed `request` posts its form to the server and gets the server's answer, and one
     * without a url gets 422.
     */
    @Test
    fun getProxyAndRequest() {
        val page = open()
        page.call("mtcommand://getproxy?handler=1", """{"url":"$server/h5/event/2"}""")
        assertEquals(110, page.reply("1").getJSONObject("data").getInt("code"))
        page.call("mtcommand://request?handler=2", """{"url":"$server/app/belrovio/bead_pattern_detail","method":"POST",
            "header":{"Content-Type":"application/x-www-form-urlencoded"},"data":{"pattern_id":"2"}}""")
        // The container first asks analytics for the GID token, which waits out its 15 s with no GID server here.
        val reply = page.reply("2", 20000)
        assertEquals(reply.toString(), 0, meta(reply).getInt("code"))
        assertEquals(200, response(reply).getInt("statusCode"))
        assertEquals("Red heart", JSONObject(response(reply).getString("data")).getJSONObject("data").getString("title"))
        // A request without its url is answered 422.
        page.call("mtcommand://request?handler=3", """{"url":""}""")
        assertEquals(422, meta(page.reply("3", 20000)).getInt("code"))
    }

    /** The page's events and A/B codes go through the app's analytics. */
    @Test
    fun trackAndAbTesting() {
        val page = open()
        page.call("mtcommand://track?handler=1", """{"eventId":"page_view"}""")
        val track = page.reply("1")
        assertEquals(track.toString(), 0, meta(track).getInt("code"))
        page.call("mtcommand://getCurrentABTesting?handler=2", "{}")
        val ab = page.reply("2")
        assertEquals(0, meta(ab).getInt("code"))
        assertEquals(0, response(ab).getJSONArray("codes").length())
    }

    /** AIGC tasks are answered 403, as the app registers no generation service for pages. */
    @Test
    fun aigcTask() {
        val page = open()
        page.call("mtcommand://createAIGCTask?handler=1", """{"appKey":"k","taskType":"t"}""")
        val reply = page.reply("1")
        assertEquals(403, meta(reply).getInt("code"))
        assertEquals("k", meta(reply).getJSONObject("params").getString("appKey"))
    }
}
