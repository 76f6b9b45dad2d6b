/*
 * Watches the mobile-data LiveData and prefetches the phone number again when mobile data comes
 * on. It does so only when monitoring is open or the operator has changed, and never while a
 * quick-login or bind page is showing. A request skipped because a page was showing is replayed
 * when quickLoginOrBindShowing turns false, using the last state received. getNetworkType returns
 * an integer code for the current network kind.
 */
package com.renvozo.library.account.quicklogin

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.lifecycle.Observer
import com.renvozo.library.account.util.AccountNetworkStateReceiver
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.MobileOperatorUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import androidx.core.content.PermissionChecker

internal object QuickLoginNetworkMonitor : Observer<Boolean> {

    /**
     * When true, every "mobile on" event can trigger a new prefetch, not only operator changes.
     */
    @JvmStatic
    var isMonitorOpen = false
    /**
     * The last value received from the LiveData; the quickLoginOrBindShowing setter replays it.
     */
    var mobileNetOpen = false
    /**
     * Builds up through a logical or across events and is reset only once a prefetch has been
     * attempted.
     */
    @JvmStatic
    var operatorChanged = false
    @JvmStatic
    var quickLoginOrBindShowing:Boolean = false
        get() {
            return field
        }
        set(value) {
            //这里考虑的逻辑：之前已经有一键登录或者绑定页在显示了，这种情况下是不会通过onChanged机制通知写进去获取手机号的，这里需要通过“特殊”手段去实现重新去取号
            val wasShowing = field
            field = value
            // Only a change from true to false replays the state. For example, if the page closes
            // while mobile data is on and monitoring is open, the number is prefetched again.
            if (wasShowing && !value) {
                onChanged(mobileNetOpen)
            }
        }
    private var context: Application? = null

    @JvmStatic
    private fun getNetworkCapabilities(connectivityManager: ConnectivityManager, network: Network): NetworkCapabilities? {
        var capabilities: NetworkCapabilities? = null
        try {
            capabilities = connectivityManager.getNetworkCapabilities(network)
        } catch (ex: Exception) {
            //获取失败时返回null
        }
        return capabilities
    }

    /**
     * 获取当前网络类型
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        // Returns -2 if either permission is missing.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CHANGE_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED ||
            PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            //没有网络状态权限
            return -2
        }
        var mobile = false
        var wifi = false
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.allNetworks.forEach { network ->
            val capabilities: NetworkCapabilities? = getNetworkCapabilities(connectivityManager, network)
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                //判断当前网络是否是WIFI或者移动网络
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    wifi = true
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    mobile = true
                }
            }
        }
        //数据流量打开状态
        if (!mobile) {
            mobile = runCatching {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager.isDataEnabled
            }.getOrDefault(false)
        }
        // For example, a Wi-Fi network with mobile data enabled gives 3, and no usable network
        // gives 0.
        return when {
            //WIFI和移动网络
            wifi && mobile -> 3
            //仅移动网络
            mobile -> 1
            //仅WIFI
            wifi -> 2
            else -> 0
        }
    }

    @JvmStatic
    fun observerNetwork(context: Context) {
        this.context = context.applicationContext as Application
        // observeForever must be called on the main thread, so calls from other threads post the
        // registration there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                val liveData = AccountNetworkStateReceiver.mobileLiveData
                liveData.observeForever(this)
            }
        } else {
            val liveData = AccountNetworkStateReceiver.mobileLiveData
            liveData.observeForever(this)
        }
    }

    override fun onChanged(mobileOpen: Boolean) {
        mobileNetOpen = mobileOpen
        if (mobileOpen) {
            // Compares the cached operator with the current one.
            operatorChanged = operatorChanged or (MobileOperatorUtil.getCacheMobileOperator() != MobileOperatorUtil.getOperatorType(context))
            if (isMonitorOpen || operatorChanged) {
                //一键登录或者绑定页面正在显示时不重新取号
                if (quickLoginOrBindShowing) {
                    // This returns before operatorChanged is reset, so a pending operator change
                    // still triggers a prefetch later.
                    return
                }
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("AccountNetworkStateReceiver retry to get phone from network changed")
                }
                val context = this.context
                // If observerNetwork never stored a context, no prefetch runs, but operatorChanged
                // is still cleared below.
                if (context != null) {
                    AccountSdkLoginQuickUtil.preGetPhone(context, QuickLogin.GET_PHONE_FROM_NETWORK_CHANGED)
                }
                operatorChanged = false
            }
        }
    }

}
