package account

import android.content.res.Resources
import android.telephony.TelephonyManager
import env.AppEnvHolder
import com.renvozo.belrovio.foundation.application.CoreApplication
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.startup.AppStartup
import java.util.Locale
import prefs.PrefsStore

object RegionResolver {
    private const val PREF_FILE_NAME = "region_prefs"
    private const val KEY_REGION_CACHE_FROM_NET = "sp_key_region_cache_from_net"
    private const val KEY_DEBUG_REGION = "sp_key_debug_region"

    /**
     * Both null and empty mean unresolved; getRegion fills it in.
     */
    var cachedRegion: String? = ""

    fun getRegion(): String? {
        // 开发环境支持调试地区，但 release 不允许本地覆盖。
        if (AppEnvHolder.currentEnv != Env.RELEASE) {
            readDebugRegion()?.takeIf { it.isNotEmpty() }?.let {
                // A debug region also overwrites the cache, so it wins over earlier values.
                cachedRegion = it
                return it
            }
        }

        // A cached value short-circuits the SIM, network-cache and locale lookups.
        if (!cachedRegion.isNullOrEmpty()) {
            return cachedRegion
        }

        // 默认地区固定为 CN，下面的回退只在其为空时生效。
        cachedRegion = "CN"

        if (cachedRegion.isNullOrEmpty()) {
            cachedRegion = getRegionFromSim()
        }

        if (cachedRegion.isNullOrEmpty()) {
            cachedRegion = getRegionFromNetOrDebug()
        }

        if (cachedRegion.isNullOrEmpty()) {
            cachedRegion = if (AppEnvHolder.currentEnv == Env.RELEASE) {
                Resources.getSystem().configuration.locales[0].country
            } else {
                readDebugRegion() ?: Resources.getSystem().configuration.locales[0].country
            }
        }

        return cachedRegion
    }

    private fun getRegionFromSim(): String {
        // Yields an empty string if the service is missing, privacy is not agreed, or the lookup
        // throws.
        val manager = CoreApplication.getAppContext().getSystemService("phone") as? TelephonyManager
        var region = ""
        if (manager != null) {
            try {
                if (AppStartup.isPrivacyAgreed()) {
                    // SIM access is gated on privacy consent; a fixed locale keeps uppercasing
                    // stable, so "cn" becomes "CN".
                    region = manager.simCountryIso.uppercase(Locale.ENGLISH)
                }
            } catch (_: Exception) {
            }
        }
        return region
    }

    private fun getRegionFromNetOrDebug(): String? {
        // Release builds ignore the debug key and read only the cached network value.
        val debugRegion = if (AppEnvHolder.currentEnv == Env.RELEASE) null else readDebugRegion()
        return if (AppEnvHolder.currentEnv == Env.RELEASE || debugRegion.isNullOrEmpty()) {
            readPref(KEY_REGION_CACHE_FROM_NET)
        } else {
            debugRegion
        }
    }

    fun readDebugRegion(): String? {
        // Blank stored values are treated as absent and return null.
        return readPref(KEY_DEBUG_REGION).takeIf { it.isNotBlank() }
    }

    private fun readPref(key: String): String {
        return PrefsStore(PREF_FILE_NAME).getString(key)
    }
}
