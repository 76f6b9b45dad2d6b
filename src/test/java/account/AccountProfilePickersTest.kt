package account

import account.AccountFlow.lastScript
import account.AccountFlow.returnTo
import account.AccountFlow.send
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppHost

/**
 * Job 78, region, area code and avatar: on the SDK's profile page (the drawer's header) the region
 * picker lists the server's countries, provinces and cities and hands the chosen city to the page
 * (the address picker, China's alone);
 * the area code picker hands the chosen country's calling code to the page; a photo picked from
 * the album, or one taken with the camera (through the SDK's file provider), opens the SDK's crop
 * screen, whose crop the page receives.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of its own: the start leaves SDK and login state in statics.
@Config(instrumentedPackages = ["account.pickers"])
class AccountProfilePickersTest {

    @Test
    fun theProfilePagePicksACityAndAnAreaCodeAndCropsAnAvatarFromTheAlbumAndTheCamera() {
        AccountFlow.logIn("13800001001")
        AppHost.waitFor("UID: 1001")
        AppHost.tap("Mia")
        val page = AppHost.startRequested()

        send(page, "mtcommand://accountSelectRegion?country=0")
        val picker = AppHost.startRequested()
        AppHost.waitFor("Japan")
        AppHost.tap("China")
        AppHost.tap("Zhejiang")
        AppHost.tap("Hangzhou")
        returnTo(page, picker)
        assertTrue(lastScript(page).contains("Hangzhou"))

        // The address picker lists China's places alone (the SDK's China list): its provinces at once.
        send(page, "mtcommand://accountSelectAddress?country=0")
        val address = AppHost.startRequested()
        AppHost.waitFor("Sichuan")
        AppHost.tap("Sichuan")
        AppHost.tap("Chengdu")
        returnTo(page, address)
        assertTrue(lastScript(page).contains("Chengdu"))

        send(page, "mtcommand://accountSelectCountryCallingCodes?country=86")
        val codes = AppHost.startRequested()
        codes.requireViewById<EditText>(R.id.edt_search_mobile_code).setText("Jap")
        AppHost.waitFor("+81")
        AppHost.tap("Japan")
        returnTo(page, codes)
        assertTrue(lastScript(page).contains("\"country\":81"))

        send(page, "mtcommand://openPhotoLibrary?width=200&height=200")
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
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        send(page, "mtcommand://openCamera?width=200&height=200")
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
        AccountFlow.until("the camera's crop on the page") { File(AccountSdkBitmapCropUtil.getPhotoCropPath()).exists() && lastScript(page).contains(AccountSdkBitmapCropUtil.getPhotoCropPath()) }
    }
}
