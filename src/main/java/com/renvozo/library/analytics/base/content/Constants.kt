/*
 * Holds storage file-name constants, storage-path helpers in Lazy, and one process-wide
 * AnalyticsUrlConfig kept in currentUData. The Lazy helpers find the app's external files
 * directory, the shared external storage root, the app data directory and legacy
 * shared-preferences files. A config reaches currentUData in one of two ways: the uData setter
 * replaces it whole, and appendUData merges it field by field. getContextDir reads stdir or tStDir
 * from whatever config is current when it is called. So the directory it returns depends on which
 * of those calls ran before it.
 */
package com.renvozo.library.analytics.base.content

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Environment
import com.renvozo.library.analytics.base.logging.BaseLog
import java.io.File
import app.config.urls.AnalyticsUrlConfig

object Constants {
    const val DEFAULT_TEEMO_CONFIG_SDK_NAME: String = "teemo"
    @Deprecated("")
    const val FILE_NAME_SHARED_PREFERENCES = "SharePrefs.mo"
    const val FILE_NAME_PISOLATED_PREFERENCES = "TeemoPIsolated.mo"

    object Lazy {
        /**
         * Filled by the first getDataDir call and never cleared, so the data directory of the
         * first context passed in is reused for every later context.
         */
        private var cachedDataDir: String? = null

        @JvmStatic
        fun getSdCardCommonDir(context: Context?, isTest: Boolean): String? {
            // Returns null when the external files directory cannot be found. Otherwise a
            // subfolder is appended: "teemo" for test and ".teemo" otherwise. For example
            // "/x/files" with isTest false gives "/x/files/.teemo".
            val fileAppExternalDir = getAppExternalFileDir(context)
            return if (fileAppExternalDir.isNullOrEmpty()) {
                null
            } else {
                fileAppExternalDir + File.separator.toString() + (if (isTest) "teemo" else ".teemo")
            }
        }

        /**
         * 获取包名外部文件存储目录
         */
        fun getAppExternalFileDir(context: Context?): String? {
            if (context == null) {
                BaseLog.e("[Base-Constants]", "context is null!")
                return null
            }
            if (!isSdCardExist()) {
                return null
            }
            var externalFilesDir: File?
            return try {
                // Returns null in three cases: no context, storage not mounted, or
                // getExternalFilesDir gives null. In the last case the !! throws, and the catch
                // below turns that into null.
                externalFilesDir = context.getExternalFilesDir(null)
                externalFilesDir!!.absolutePath
            } catch (e: Exception) {
                null
            }
        }

        @SuppressWarnings("DEPRECATION")
        @Deprecated("")
        @JvmStatic
        fun getSdCardDir(): String? {
            // Below API 30 only the mounted state is checked. From API 30 on, the app must also
            // hold all-files access (isExternalStorageManager), otherwise null is returned.
            return if (Build.VERSION.SDK_INT < 30) {
                try {
                    if (isSdCardExist()) {
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    BaseLog.e("[Base-Constants]", "Can't get the External Storage directory path now!")
                    null
                }
            } else {
                try {
                    if (isSdCardExist() && Environment.isExternalStorageManager()) {
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    BaseLog.e("[Base-Constants]", "Can't get the External Storage directory path now!")
                    null
                }
            }
        }

        /**
         * 检测是否存在SDCard
         */
        @SuppressWarnings("DEPRECATION")
        fun isSdCardExist(): Boolean {
            return try {
                // Only the MEDIA_MOUNTED state counts as present, so a read-only mount also
                // returns false.
                Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            } catch (e: Exception) {
                BaseLog.e("[Base-Constants]", "SDCard may not be mounted now! or app can't get the access to check external storage state!", e)
                false
            }
        }

        @Deprecated("")
        @JvmStatic
        fun getSharedPrefsFile(context: Context, fileName: String?): File {
            // The path is the cached data directory, then "shared_prefs", then fileName.
            return File(getDataDir(context) + File.separator.toString() + "shared_prefs", fileName)
        }

        @Deprecated("")
        @JvmStatic
        fun getSharedPreferencesIfExists(context: Context, name: String): SharedPreferences? {
            val sp: SharedPreferences?
            val oldSharedPreferencesExist = getSharedPrefsFile(context, name + ".xml").exists()
            if (!oldSharedPreferencesExist) {
                return null
            }
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
            return sp
        }

        @JvmStatic
        fun getContextDir(isTest: Boolean): String = if (isTest) {
            uData.tStDir
        } else {
            uData.stdir
        }

        fun getDataDir(context: Context): String? {
            // The first call wins; see cachedDataDir.
            if (cachedDataDir == null) {
                cachedDataDir = context.applicationInfo.dataDir
            }
            return cachedDataDir
        }
    }

    const val FILE_NAME_PREFERENCES_SUFFIX = ".mo"
    const val LOG_FILE_NAME_PREFERENCES_SUFFIX = ".log"

    // ================= 数据获取渠道相关 ===================
    private var currentUData = AnalyticsUrlConfig()

    /**
     * 更新设置UData(最重要)
     * 标识相同时不更换
     */
    var uData: AnalyticsUrlConfig
        get() = currentUData
        set(data) {
            // Replacement is skipped whenever the tags match, even if every other field differs. A
            // config with the same tag but new URLs is therefore ignored here.
            val currentUrlTag = currentUData.tag
            val newUrlTag = data.tag
            if (currentUrlTag == newUrlTag) {
                BaseLog.d("[Base-Constants]", "not need reset the same ul $newUrlTag")
                return
            }
            currentUData = data
        }

    /**
     * Merges a new config into the current one. If the current tag is empty, the whole config is
     * handed to the uData setter. If the tags are equal, nothing changes. Otherwise a merged copy
     * is built. Because the setter compares tags too, a new config whose tag is also empty is
     * dropped by the setter.
     */
    fun appendUData(data: AnalyticsUrlConfig) {
        val newTag = data.tag
        //第一次设置
        if (currentUData.tag.isEmpty()) {
            uData = data
            return
        }
        //同一个不做设置
        if (currentUData.tag == newTag) {
            BaseLog.d("[Base-Constants]", "not need reset the same ul $newTag")
            return
        }
        //根据新的url数据，配置合并后的的数据
        val currentData = currentUData
        // The merged config keeps the current tag. Each field comes from the new data when it is
        // non-empty, otherwise from the current data. For example, current analytics "A" and new
        // "" gives "A". Versions are taken from the new data only when they are above 0.
        val mergeUdata = AnalyticsUrlConfig(
            currentData.tag,
            data.analytics.takeIf { it.isNotEmpty() } ?: currentData.analytics,
            data.gnum.takeIf { it.isNotEmpty() } ?: currentData.gnum,
            data.gdi.takeIf { it.isNotEmpty() } ?: currentData.gdi,
            data.ab.takeIf { it.isNotEmpty() } ?: currentData.ab,
            data.tAnalytics.takeIf { it.isNotEmpty() } ?: currentData.tAnalytics,
            data.tGnum.takeIf { it.isNotEmpty() } ?: currentData.tGnum,
            data.tGdi.takeIf { it.isNotEmpty() } ?: currentData.tGdi,
            data.tAb.takeIf { it.isNotEmpty() } ?: currentData.tAb,
            data.df.takeIf { it.isNotEmpty() } ?: currentData.df,
            data.tDf.takeIf { it.isNotEmpty() } ?: currentData.tDf,
            data.dfcc.takeIf { it.isNotEmpty() } ?: currentData.dfcc,
            data.tDfcc.takeIf { it.isNotEmpty() } ?: currentData.tDfcc,
            data.bunUrls.takeIf { it.isNotEmpty() } ?: currentData.bunUrls,
            data.tmsv.takeIf { it > 0 } ?: currentData.tmsv,
            data.dfsv.takeIf { it > 0 } ?: currentData.dfsv,
            data.fak.takeIf { it.isNotEmpty() } ?: currentData.fak,
            data.tFak.takeIf { it.isNotEmpty() } ?: currentData.tFak,
            data.fpw.takeIf { it.isNotEmpty() } ?: currentData.fpw,
            data.tFpw.takeIf { it.isNotEmpty() } ?: currentData.tFpw,
            data.imgExtUrls.takeIf { it.isNotEmpty() } ?: currentData.imgExtUrls,
            data.gbnum.takeIf { it.isNotEmpty() } ?: currentData.gbnum,
            data.tGbnum.takeIf { it.isNotEmpty() } ?: currentData.tGbnum,
            data.stdir.takeIf { it.isNotEmpty() } ?: currentData.stdir,
            data.tStDir.takeIf { it.isNotEmpty() } ?: currentData.tStDir,
            data.stfl.takeIf { it.isNotEmpty() } ?: currentData.stfl,
            data.absd.takeIf { it.isNotEmpty() } ?: currentData.absd,
        )
        // The main analytics and df URLs go through setBaseUrls rather than the constructor, with
        // the same non-empty rule.
        mergeUdata.setBaseUrls(
            bAnalytics = data.bAnalytics.takeIf { it.isNotEmpty() } ?: currentData.bAnalytics,
            tBAnalytics = data.tBAnalytics.takeIf { it.isNotEmpty() } ?: currentData.tBAnalytics,
            bDf = data.bDf.takeIf { it.isNotEmpty() } ?: currentData.bDf,
            tBDf = data.tBDf.takeIf { it.isNotEmpty() } ?: currentData.tBDf
        )
        // Assigned directly rather than through the uData setter. The merged config keeps the old
        // tag, so a later appendUData carrying the new config's tag merges again instead of being
        // skipped.
        currentUData = mergeUdata
    }
}
