/*
 * Answers a system-info request from the page with one map of device, screen, window, theme,
 * permission and network facts, sent back through the command listener as a result's response.
 * Screen metrics, window insets and the web view's position in its window combine into a safe-area
 * box. Permission and radio checks run only outside basic mode; in basic mode they are reported as
 * false or empty. The operator name is kept in companion state shared by every instance and
 * refreshed at most once a minute. A run slower than three seconds fires a tracked event after the
 * reply is sent.
 */
package com.renvozo.webview.protocol

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_GSM
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.view.WindowInsets
import app.AppContextHolder
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.BaseCommandScript
import com.renvozo.webview.utils.WebViewUtils
import notification.NotificationHelper
import permission.PermissionUtils
import java.util.HashMap

class SystemInfoProtocol(activity: Activity?, private val commonWebView: CommonWebView, uri: Uri?) :
    BaseCommandScript(activity, commonWebView, uri) {

    companion object {
        /**
         * Threshold in milliseconds; a single execute that takes longer than this fires a timeout
         * event.
         */
        private const val WRITE_LOG_MAX_TIME: Long = 3000
        /**
         * Read once when the companion loads; any failure of the package lookup yields an empty
         * string instead of throwing.
         */
        private val appVersion: String = try {
            AppContextHolder.context.packageManager.getPackageInfo(AppContextHolder.context.packageName, 0)
        } catch (e: Exception) {
            null
        }?.versionName.orEmpty()

        /**
         * Time of the last operator lookup. It is 0 until the first lookup, so the first call
         * always queries the telephony service.
         */
        private var lastOperatorQueryTime = 0L
        /**
         * Last operator name, reused while the one-minute window is open; the reply turns a null
         * name into an empty string.
         */
        private var cachedOperatorName: String? = ""
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        val start = System.currentTimeMillis()
        val res = HashMap<String, Any>()
        val context = commonWebView.context
        // Display metrics in pixels; their width and height are the screen edges that the
        // safe-area math below measures against.
        val display = commonWebView.getScreenDisplayMetrics()
        res["brand"] = Build.BRAND
        res["model"] = Build.MODEL
        res["pixelRatio"] = display.density
        res["screenWidth"] = display.widthPixels
        res["screenHeight"] = display.heightPixels
        res["windowWidth"] = commonWebView.width
        // The listener clears its chooser cache as a side effect of each info request, and
        // livePhotoEnabled is fixed to false.
        appCommandScriptListener.apply {
            clearChooserCache(context)
            res["livePhotoEnabled"] = false
        }
        res["windowHeight"] = commonWebView.height
        context.resources.apply {
            // Looks up the platform's status bar dimension by name; an id of 0 means the resource
            // is absent, so the height reports 0.
            val id = getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = if (id > 0) {
                getDimensionPixelSize(id)
            } else {
                0
            }
            res["statusBarHeight"] = statusBarHeight
        }
        res["language"] = WebViewUtils.getLanguageCode()
        res["version"] = appVersion
        res["system"] = "Android ${Build.VERSION.RELEASE}"
        res["platform"] = "Android"
        res["fontSizeSetting"] = webView.settings.defaultFixedFontSize
        // webViewVersion, benchmarkLevel, albumAuthorized and the notification detail flags are
        // constants here and are not read from the device.
        res["webViewVersion"] = "5.8.9"
        res["benchmarkLevel"] = -1
        res["albumAuthorized"] = true
        res["notificationAlertAuthorized"] = false
        res["notificationBadgeAuthorized"] = false
        res["notificationSoundAuthorized"] = false

        // 状态栏，导航栏，刘海
        val sdkInt = Build.VERSION.SDK_INT
        var left = 0
        var right = 0
        var top = 0
        var bottom = 0
        // Insets come from the web view when it has them, otherwise from the activity's decor
        // view; if both are null, all four insets stay 0.
        val rootWindowInsets = commonWebView.rootWindowInsets ?: activity?.window?.decorView?.rootWindowInsets
        if (rootWindowInsets != null) {
            // On API 30 and above the system bar insets come from the typed insets API; below
            // that, the older system window insets are used.
            if (sdkInt >= Build.VERSION_CODES.R) {
                val systemBars = rootWindowInsets.getInsets(WindowInsets.Type.systemBars())
                // API 28 才能获取displayCutout
                val displayCutout = rootWindowInsets.displayCutout
                if (displayCutout == null) {
                    left = systemBars.left
                    right = systemBars.right
                    top = systemBars.top
                    bottom = systemBars.bottom
                } else {
                    // Each side takes the larger of the bar inset and the cutout safe inset, e.g.
                    // a 24 px status bar under an 80 px notch gives top 80.
                    left = systemBars.left.coerceAtLeast(displayCutout.safeInsetLeft)
                    right = systemBars.right.coerceAtLeast(displayCutout.safeInsetRight)
                    top = systemBars.top.coerceAtLeast(displayCutout.safeInsetTop)
                    bottom = systemBars.bottom.coerceAtLeast(displayCutout.safeInsetBottom)
                }
            } else {
                val displayCutout = rootWindowInsets.displayCutout
                if (displayCutout != null) {
                    left = rootWindowInsets.systemWindowInsetLeft.coerceAtLeast(displayCutout.safeInsetLeft)
                    right = rootWindowInsets.systemWindowInsetRight.coerceAtLeast(displayCutout.safeInsetRight)
                    top = rootWindowInsets.systemWindowInsetTop.coerceAtLeast(displayCutout.safeInsetTop)
                    bottom = rootWindowInsets.systemWindowInsetBottom.coerceAtLeast(displayCutout.safeInsetBottom)
                } else {
                    left = rootWindowInsets.systemWindowInsetLeft
                    right = rootWindowInsets.systemWindowInsetRight
                    top = rootWindowInsets.systemWindowInsetTop
                    bottom = rootWindowInsets.systemWindowInsetBottom
                }
            }
        }
        // Each safe-area side is how far an inset reaches past the web view's own edge in window
        // coordinates, or 0 when the view already sits clear of it.
        val safeArea = HashMap<String, Any>()
        val location = IntArray(2)
        commonWebView.getLocationInWindow(location)
        // Example: a view at x 0 with a 30 px left inset gives left 30, while a view starting at x
        // 40 gives 0.
        if (location[0] < left) {
            safeArea["left"] = left - location[0]
        } else {
            safeArea["left"] = 0
        }
        if (location[1] < top) {
            safeArea["top"] = top - location[1]
        } else {
            safeArea["top"] = 0
        }
        // The view's right edge plus the right inset is compared with the screen width: a view at
        // x 0, width 1080 and right inset 20 on a 1080 px screen gives right 20.
        if (location[0] + commonWebView.width + right > display.widthPixels) {
            safeArea["right"] = location[0] + commonWebView.width + right - display.widthPixels
        } else {
            safeArea["right"] = 0
        }
        if (location[1] + commonWebView.height + bottom > display.heightPixels) {
            safeArea["bottom"] = location[1] + commonWebView.height + bottom - display.heightPixels
        } else {
            safeArea["bottom"] = 0
        }
        // Width and height reduce the view's size by the opposite safe margins, e.g. width 1080
        // with left 0 and right 20 gives 1060.
        safeArea["width"] = (commonWebView.width - (safeArea["left"] as Number).toInt() - (safeArea["right"] as Number).toInt())
        safeArea["height"] = (commonWebView.height - (safeArea["top"] as Number).toInt() - (safeArea["bottom"] as Number).toInt())
        res["safeArea"] = safeArea

        // Only the night bits of uiMode are kept, and an undefined night mode is reported as
        // light.
        val theme = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        res["theme"] = when (theme) {
            Configuration.UI_MODE_NIGHT_YES -> "dark"
            Configuration.UI_MODE_NIGHT_NO -> "light"
            else -> "light"
        }
        res["enableDebug"] = CommonWebView.isWriteLog()
        res["deviceOrientation"] = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            "landscape"
        } else {
            "portrait"
        }

        // Basic mode skips every permission, radio and network query and answers with false or
        // empty values in the else branch.
        if (!CommonWebView.isBasicMode()) {
            // 蓝牙状态
            val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
            // Bluetooth counts as enabled only when an adapter exists and the BLUETOOTH permission
            // check returns 0; a missing adapter or any other result gives false.
            res["bluetoothEnabled"] =
                if (bluetoothAdapter == null
                    || PermissionUtils.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
                    != 0
                ) {
                    false
                } else {
                    bluetoothAdapter.isEnabled
                }
            // 位置服务状态
            val locationManager: LocationManager? =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            res["locationEnabled"] =
                if (locationManager == null) {
                    false
                } else {
                    locationManager.isLocationEnabled
                }
            // wifi状态信息
            val wifi: WifiManager? =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            res["wifiEnabled"] =
                if (wifi == null) {
                    false
                } else {
                    wifi.isWifiEnabled
                }
            // 相机权限
            res["cameraAuthorized"] =
                if (PermissionUtils.checkSelfPermission(context, Manifest.permission.CAMERA)
                    != 0
                ) {
                    false
                } else {
                    true
                }
            // 大概位置权限
            res["locationAuthorized"] =
                if (PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != 0
                ) {
                    false
                } else {
                    true
                }
            // 准确位置权限
            res["locationReducedAccuracy"] =
                if (PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != 0
                ) {
                    true
                } else {
                    false
                }
            // 麦克风权限
            res["microphoneAuthorized"] =
                if (PermissionUtils.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                    != 0
                ) {
                    false
                } else {
                    true
                }
            // 通知权限
            res["notificationAuthorized"] = NotificationHelper(context).notificationManager.areNotificationsEnabled()
            // 网络状态
            var networkType = "Other"
            if (PermissionUtils.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                == 0
            ) {
                val connectivityManager =
                    context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var info: NetworkInfo? = null
                // An exception from the connectivity lookup leaves info null, which reports No
                // Connection.
                try {
                    info = connectivityManager.activeNetworkInfo
                } catch (e: Exception) {
                }
                if (info == null || !info.isConnected) {
                    networkType = "No Connection"
                } else {
                    if (ConnectivityManager.TYPE_WIFI == info.type) {
                        networkType = "WiFi"
                    } else {
                        // Mobile subtypes are grouped into generations, e.g. HSPA maps to 3G, and
                        // LTE or IWLAN map to 4G.
                        networkType = when (info.subtype) {
                            NETWORK_TYPE_GPRS, NETWORK_TYPE_EDGE, NETWORK_TYPE_CDMA, NETWORK_TYPE_1xRTT, NETWORK_TYPE_IDEN, NETWORK_TYPE_GSM
                            -> "2G"
                            NETWORK_TYPE_UMTS, NETWORK_TYPE_EVDO_0, NETWORK_TYPE_EVDO_A, NETWORK_TYPE_HSDPA, NETWORK_TYPE_HSUPA, NETWORK_TYPE_HSPA, NETWORK_TYPE_EVDO_B, NETWORK_TYPE_EHRPD, NETWORK_TYPE_HSPAP, NETWORK_TYPE_TD_SCDMA
                            -> "3G"
                            NETWORK_TYPE_LTE, NETWORK_TYPE_IWLAN -> "4G"
                            NETWORK_TYPE_NR // API 29(Android 10)
                            -> "5G"
                            else -> networkType
                        }
                    }
                }
            }
            res["networkType"] = networkType
            // 网络运营商信息
            val currTime = System.currentTimeMillis()
            val theGap = currTime - lastOperatorQueryTime
            res["networkOperator"] =
                if (theGap < 60 * 1000L) {
                    cachedOperatorName ?: ""
                } else {
                    try {
                        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val operatorName: String? = tm.networkOperatorName
                        cachedOperatorName = operatorName
                        // A null or empty network operator name falls back to the SIM operator
                        // name.
                        if (operatorName.isNullOrEmpty()) {
                            cachedOperatorName = tm.simOperatorName
                        }
                    } catch (e: Exception) {
                    }
                    // The timestamp moves even when the lookup threw, so a failing query is
                    // retried at most once a minute and the earlier cached name is reported in the
                    // meantime.
                    lastOperatorQueryTime = System.currentTimeMillis()
                    cachedOperatorName ?: ""
                }
        } else {
            res["wifiEnabled"] = false
            res["locationEnabled"] = false
            res["bluetoothEnabled"] = false
            res["cameraAuthorized"] = false
            res["locationAuthorized"] = false
            res["locationReducedAccuracy"] = false
            res["microphoneAuthorized"] = false
            res["notificationAuthorized"] = false
            res["networkType"] = ""
            res["networkOperator"] = ""
        }
        // The reply carries a default meta, with the collected map as its response body.
        appCommandScriptListener.apply {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    ResponseMeta(),
                    res
                )
            )
        }
        // Measured after the reply, so the elapsed time covers building and sending the result;
        // any error while tracking the event is swallowed.
        val end = System.currentTimeMillis()
        if (end - start > WRITE_LOG_MAX_TIME) {
            try {
                val logParamMap = HashMap<String, String>()
                logParamMap.put("current_url", webView?.url ?: "")
                eventListener.trackEvent(0, 0, "WEB_VIEW_SYSTEM_INFO_TIME_OUT", logParamMap)
            } catch (ignored: Exception) {
            }
        }
        return true
    }
}
