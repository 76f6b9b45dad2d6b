package profile

import com.renvozo.webview.WebTestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import store.RatingLauncher

/** Job 31's rule: which store version is asked for a rating (the jobs from the start: ProfileStartTest, ProfileDrawerTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class ProfileJobsTest {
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
