package account

import account.AccountFlow.lastScript
import account.AccountFlow.returnTo
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.renvozo.library.account.fragment.AccountPermissionBean
import com.renvozo.library.account.fragment.RequestPermissionDialogFragment
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.json.JSONObject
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
 * Region and avatar: on the SDK's profile page (the drawer's header, its local web module)
 * the region picker lists the server's countries, provinces and cities and hands the chosen city to
 * the page (the address picker, China's alone); a photo picked from the album, or one taken with the camera (through the SDK's file
 * provider), opens the SDK's crop screen, whose crop the page receives. Saved, the crop goes
 * up through the app's upload service and the account server keeps it as the user's avatar.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.pickers"])
class AccountProfilePickersTest {

    @Test
    fun theProfilePagePicksACityAndSavesAnAvatarCroppedFromTheAlbumAndTheCamera() {
        AccountFlow.logIn("13800001001")
        AppHost.waitFor("UID: 1001")
        AppHost.tap("Mia")
        val page = AppHost.startRequested()
        val web = AccountFlow.open(page, "/client/dispatch?action=profile")

        AccountFlow.call(web, "mtcommand://accountSelectRegion?handler=1", """{"country":0}""")
        val picker = AppHost.startRequested()
        AppHost.waitFor("Japan")
        AppHost.tap("China")
        AppHost.tap("Zhejiang")
        AppHost.tap("Hangzhou")
        returnTo(page, picker)
        assertTrue(lastScript(page).contains("Hangzhou"))

        // The address picker lists China's places alone (the SDK's China list): its provinces at once.
        AccountFlow.call(web, "mtcommand://accountSelectAddress?handler=7", """{"country":0}""")
        val address = AppHost.startRequested()
        AppHost.waitFor("Sichuan")
        AppHost.tap("Sichuan")
        AppHost.tap("Chengdu")
        returnTo(page, address)
        assertTrue(lastScript(page).contains("Chengdu"))

        AccountFlow.call(web, "mtcommand://openPhotoLibrary?handler=2", """{"width":200,"height":200}""")
        val album = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        val photo = File(page.cacheDir, "photo.png")
        ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo)
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        AppHost.idle()
        val crop = AppHost.startRequested()
        AppHost.tap("Done")
        returnTo(page, crop)
        AccountFlow.until("the crop on the page") { lastScript(page).contains(AccountSdkBitmapCropUtil.getPhotoCropPath()) }

        File(AccountSdkBitmapCropUtil.getPhotoCropPath()).delete()
        // The camera's crop reaches the page in the same words as the album's (the same handler, size and
        // path), which the page still holds: only a script handed on anew is the camera's, sent once its
        // scaled copy, rewritten in the background, is whole.
        val albumCrop = shadowOf(web.webView).lastLoadedUrl
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        AccountFlow.call(web, "mtcommand://openCamera?handler=3", """{"width":200,"height":200}""")
        val camera = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        page.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!)!!
            .use { ImageIO.write(BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null)
        AppHost.idle()
        val shotCrop = AppHost.startRequested()
        // The crop screen takes one tap on Done per half second: the user looks at the photo first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppHost.tap("Done")
        returnTo(page, shotCrop)
        AccountFlow.until("the camera's crop on the page") { shadowOf(web.webView).lastLoadedUrl !== albumCrop && File(AccountSdkBitmapCropUtil.getPhotoCropPath()).exists() && lastScript(page).contains(AccountSdkBitmapCropUtil.getPhotoCropPath()) }

        // Save: the page uploads the crop it was handed and gives the server its key.
        val cropped = Regex("img:'([^']+)'").find(lastScript(page))!!.groupValues[1]
        AccountFlow.call(web, "mtcommand://createUploadTask?handler=4", JSONObject().put("appKey", "belrovio").put("type", "photo").put("filePath", cropped).toString())
        AccountFlow.call(web, "mtcommand://observeUploadProgress?handler=5", JSONObject().put("taskId", web.reply("4").getJSONObject("response").getString("taskId")).toString())
        var uploaded = ""
        AccountFlow.until("the upload") { web.reply("5").getJSONObject("response").optString("data").also { uploaded = it }.isNotEmpty() }
        val key = JSONObject(uploaded).getString("key")
        val saved = AccountFlow.request(web, 6, "postproxy", "/users/update.json",
            JSONObject().put("screen_name", "Mia").put("description", "Pixel art on weekends").put("location", "Hangzhou").put("avatar", key))
        assertTrue(saved.toString(), saved.getJSONObject("response").getJSONObject("user").getString("avatar").endsWith("/files/$key"))
        assertTrue(StubServer.state().files.containsKey(key))
    }

    @Test
    fun aPermissionDialogGivenNoListClosesAndReportsAnEmptyOne() {
        AppHost.startServer()
        val main = AppHost.launch() as FragmentActivity
        var reported: List<AccountPermissionBean>? = null
        RequestPermissionDialogFragment(null, object : RequestPermissionDialogFragment.RequestPermissionCallback {
            override fun onRequestPermissionsResult(requestAccountPermissions: List<AccountPermissionBean>, grantResults: IntArray) {
                reported = requestAccountPermissions
            }
        }).show(main.supportFragmentManager, "RequestPermissionDialogFragment")
        AppHost.idle()
        assertEquals(emptyList<AccountPermissionBean>(), reported)
    }
}
