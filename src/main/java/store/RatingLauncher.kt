/*
 * Opens an app-rating screen inside the store app named by senderString, but only if that app's
 * installed version is new enough.
 */
package store

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.fragment.app.FragmentActivity

object RatingLauncher {

    /**
     * A missing package leaves versionCode at -1, so it fails the 84000 threshold and returns
     * false without building an intent. Otherwise the oaps URI carries pkgName and is pinned to
     * senderString's package.
     */
    fun launchRating(fragment: FragmentActivity, pkgName: String, senderString: String): Boolean {
        val REQUIRED_VERSION_RATING_API_SUPPORTED = 84000L
        var versionCode: Long = -1
        val pm: PackageManager = fragment.packageManager

        try {
            versionCode = pm.getPackageInfo(senderString, PackageManager.GET_META_DATA).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if (versionCode < REQUIRED_VERSION_RATING_API_SUPPORTED) return false

        val uri = Uri.parse("oaps://mk/developer/comment?pkg=$pkgName")
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(senderString)

        return launchIntent(fragment, intent)
    }

    /**
     * Returns false when no activity resolves the intent or when starting it throws. Otherwise it
     * starts the intent for a result with request code 100 and returns true.
     */
    fun launchIntent(fragment: FragmentActivity, intent: Intent): Boolean {
        return try {
            val launchable = intent.resolveActivity(fragment.packageManager) != null
            if (!launchable) return false
            fragment.startActivityForResult(intent, 100)
            true
        } catch (e: Exception) {
            false
        }
    }
}
