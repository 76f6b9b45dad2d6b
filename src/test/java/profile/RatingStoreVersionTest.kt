package profile

import com.renvozo.webview.WebTestApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** The rating rule: which store version is asked for a rating (rating from the start: ProfileDrawerTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = WebTestApp::class)
class RatingStoreVersionTest {
    /** A store older than the rating version is not asked (a new enough one, from the start in ProfileDrawerTest). */
    @Test
    fun anOlderStoreIsNotAsked() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val packages = shadowOf(activity.packageManager)
        packages.installPackage(PackageInfo().apply { packageName = "com.heytap.market"; longVersionCode = 83999 })
        val comment = Intent(Intent.ACTION_VIEW, Uri.parse("oaps://mk/developer/comment?pkg=com.renvozo.belrovio")).setPackage("com.heytap.market")
        packages.addResolveInfoForIntent(comment, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.heytap.market"; name = "Comment" } })
        assertFalse(RatingLauncher.launchRating(activity, "com.renvozo.belrovio", "com.heytap.market"))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
