/*
 * Supplies the web container's host-side hooks. Privacy flags are stored per type in the
 * "webview_privacy" preferences, and a photo-picker availability check reads the platform version.
 * getExtraParams describes the app to pages through gid, channel, region and client id, falling
 * back to a default value whenever a lookup fails. Many other hooks are no-ops or return
 * constants: empty lists, a 403 media result, a null capture result, and permission always
 * reported as granted.
 */
package com.renvozo.belrovio.foundation.web

import account.RegionResolver
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.ext.SdkExtensions
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.eva.Eva
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.application.CoreApplication
import com.renvozo.webview.listener.WebChooserDelegate
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.ui.WindowStyle
import java.util.concurrent.CancellationException
import logging.PugLogger

class BelrovioWebListener(
    private val application: Application,
) : WebChooserDelegate {
    /**
     * A type with no stored flag, or a null type, reads as false.
     */
    override fun isMimeTypeSupported(context: Context, privacyType: String?): Boolean {
        return context.getSharedPreferences("webview_privacy", Context.MODE_PRIVATE)
            .getBoolean(privacyType, false)
    }

    /**
     * apply() writes to disk in the background, but the new value is readable through
     * isMimeTypeSupported immediately.
     */
    override fun setEnabled(context: Context, privacyType: String, enabled: Boolean) {
        context.getSharedPreferences("webview_privacy", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(privacyType, enabled)
            .apply()
    }

    @SuppressLint("ClassVerificationFailure", "NewApi")
    override fun supportsPhotoPicker(): Boolean {
        // True on API 33 or higher, or on API 30 to 32 when the R SDK extension is at least 2; for
        // example, API 31 with extension version 1 gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)
    }

    override suspend fun resolveMediaResult(
        context: Context,
        value: String,
        code: Int,
    ): ResponseMeta {
        // Every media result request is answered with code 403.
        return ResponseMeta(null, 403, "not support")
    }

    override fun startVideoCapture(
        activity: FragmentActivity,
        path: String,
        start: Float,
        end: Float,
        flag: Boolean,
        callback: ((Intent?, Intent?) -> Unit)?,
    ) {
        // The capture result is always two nulls.
        callback?.invoke(null, null)
    }

    override fun getExtraParams(): HashMap<String, Any>? {
        // Trimmed so that a whitespace-only value counts as blank in the check below.
        val clientId = application.getString(R.string.account_client_id).trim()
        val params = hashMapOf<String, Any>(
            "version" to "1.2.1",
            "gid" to try {
                // A null gid makes !! throw, which the generic catch turns into an empty string.
                Teemo.getGid()!!
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                PugLogger.error(TAG, "获取 GID 失败，WebView 使用空值", exception)
                ""
            },
            "channel" to try {
                // A null channel and any lookup error both fall back to belrovio_android.
                Eva.getChannelConfig(CoreApplication.appContext).channel ?: "belrovio_android"
            } catch (exception: Exception) {
                PugLogger.warn("ChannelManager", "获取 Eva 渠道失败，使用默认渠道: belrovio_android")
                "belrovio_android"
            },
            "countryCode" to RegionResolver.getRegion().orEmpty(),
        )
        // When blank, both client id keys are left out of the map entirely rather than being sent
        // empty.
        if (clientId.isBlank()) {
            PugLogger.error(TAG, "账号 Client ID 为空，WebView 无法识别宿主应用", null)
        } else {
            params["clientId"] = clientId
            params["superClientId"] = clientId
        }
        return params
    }

    override fun getUserAgent(): String {
        return "YOUR_APP_ID"
    }

    override fun getSupportedChannels(): List<String> {
        return emptyList()
    }

    override fun openWebWindow(
        activity: FragmentActivity,
        src: String,
        style: WindowStyle,
    ) {
    }

    override fun notifyChooserResult(
        code: Int,
        action: String,
        message: String,
    ) {
    }

    override fun clearChooserCache(context: Context) {
    }

    override fun canHandleIntent(intent: Intent): Boolean {
        // Only intents explicitly targeting this package are claimed; an intent with no package
        // gives false.
        return "com.google.android.gms" == intent.getPackage()
    }

    override fun getRequestInterceptors(): List<*> {
        return emptyList<Any>()
    }

    override fun isPermissionGranted(context: Context): Boolean {
        return true
    }

    override fun logMessage(packageName: String) {
    }

    private companion object {
        private const val TAG = "BelrovioWebProtocols"
    }
}
