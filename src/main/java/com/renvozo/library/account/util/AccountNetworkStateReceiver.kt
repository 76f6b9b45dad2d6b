/*
 * Watches connectivity changes through a single process-wide network callback. Registration
 * happens once through register, and later calls only update the one-shot refreshConfiguration
 * flag. Each callback updates the app's network type. The first network with internet access
 * triggers one configuration refresh. For cellular networks, the callback also publishes whether
 * mobile data has internet through mobileLiveData. The handle map remembers which networks were
 * cellular, so a loss can still be classified after the capabilities are gone.
 */
package com.renvozo.library.account.util

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import com.renvozo.library.account.open.AccountLogReport
import com.renvozo.library.account.quicklogin.QuickLoginNetworkMonitor

class AccountNetworkStateReceiver(
    private var application: Application,
    private var refreshConfiguration: Boolean
) : ConnectivityManager.NetworkCallback() {
    private val mConnManager: ConnectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Only cellular networks are stored, keyed by networkHandle, so the map's values are always
     * true.
     */
    private val cellularNetworkMap = HashMap<Long, Boolean>()

    companion object {

        @JvmStatic
        val mobileLiveData = MutableLiveData<Boolean>()

        @JvmStatic
        var accountNetworkStateReceiver: AccountNetworkStateReceiver? = null

        // Synchronized so that concurrent callers cannot register two callbacks. Without
        // ACCESS_NETWORK_STATE it returns without registering, and any exception is reported
        // rather than thrown.
        @JvmStatic
        @Synchronized
        fun register(context: Context, refreshConfiguration: Boolean) {
            val application = context.applicationContext as Application
            val receiver = accountNetworkStateReceiver
            if (receiver != null) {
                receiver.refreshConfiguration = refreshConfiguration
                return
            }
            try {
                val connManager =
                    application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (androidx.core.content.ContextCompat.checkSelfPermission(
                        application,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("AccountNetworkStateReceiver has no permission")
                    }
                    return
                }
                // An empty NetworkRequest matches networks of any transport, so both Wi-Fi and
                // cellular changes arrive here.
                val networkStateReceiver = AccountNetworkStateReceiver(application, refreshConfiguration)
                connManager.registerNetworkCallback(
                    NetworkRequest.Builder().build(), networkStateReceiver
                )
                accountNetworkStateReceiver = networkStateReceiver
                QuickLoginNetworkMonitor.observerNetwork(context)
            } catch (e: Exception) {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.QUICK_LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "AccountNetworkStateReceiver#registerNetworkCallback",
                    e.toString()
                )
            }
        }
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountNetworkStateReceiver: onAvailable $network")
        }
        val networkCapabilities = mConnManager.getNetworkCapabilities(network)
        val isCellularNetwork =
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val isInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // A null or false result leaves the map untouched, so a later onLost for that network
        // passes null.
        if (isCellularNetwork == true) {
            cellularNetworkMap[network.networkHandle] = isCellularNetwork
        }
        checkNetworkState(isCellularNetwork, isInternet)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("AccountNetworkStateReceiver: onLost")
        }
        // remove returns true for a cellular network and null otherwise. A lost cellular network
        // therefore posts false, and a lost Wi-Fi network publishes nothing.
        checkNetworkState(cellularNetworkMap.remove(network.networkHandle), false)
    }

    private fun checkNetworkState(isCellularNetwork: Boolean?, isInternet: Boolean?) {
        // The flag is cleared first, so the refresh runs at most once per register call that sets
        // it to true.
        if (isInternet == true && refreshConfiguration) {
            refreshConfiguration = false
            AccountSdkConfigurationUtil.refreshConfiguration(application)
        }
        // Mobile data availability is only published for cellular networks
        if (isCellularNetwork == true) {
            AccountSdkLog.d("AccountNetworkStateReceiver: checkNetworkState $isInternet")
            mobileLiveData.postValue(isInternet ?: false)
        }

        AccountSdkAppUtils.initNetworkType(application)
    }
}
