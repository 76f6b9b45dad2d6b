package util

import android.content.Context
import java.util.Locale

/**
 * Device and app facts the subscription SDK sends with each request.
 */
object DeviceUtils {

    /** Cleared after the first failure to read the time zone, so later calls skip straight to the fallback. */
    @JvmStatic
    var canObtainTimeZone = true

    @JvmStatic
    fun getVersionName(context: Context?): String = try {
        context?.packageManager?.getPackageInfo(context.packageName, 0)?.versionName ?: ""
    } catch (e: Exception) {
        ""
    }

    /** The app's language tag, e.g. "zh-Hans" or "en". */
    @JvmStatic
    fun getLanguage(): String {
        val locale = Locale.getDefault()
        return if (locale.language == "zh") {
            if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) "zh-Hant" else "zh-Hans"
        } else {
            locale.language
        }
    }

    /** The A/B codes from a comma-separated list, e.g. "3,7" gives [3, 7]; entries that are no number are skipped. */
    @JvmStatic
    fun convertAbToIntArray(abInfo: String?): IntArray =
        abInfo.orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }.toIntArray()
}
