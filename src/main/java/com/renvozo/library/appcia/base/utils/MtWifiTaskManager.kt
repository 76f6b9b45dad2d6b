/*
 * Runs registered tasks whenever the device moves from no Wi-Fi to a connected Wi-Fi network. A
 * single WifiReceiver is registered as a broadcast receiver on the first addTask and stays
 * registered. Tasks sit in its callback list and are called on a background thread on each
 * disconnected-to-connected transition, or at once on the caller's thread if Wi-Fi is already
 * known to be connected when they are added. A task whose run returns false is removed, while one
 * that returns true stays and runs again on the next connection.
 */
package com.renvozo.library.appcia.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.renvozo.library.appcia.base.coroutine.safeCallAppCIABackgroundThread
import com.renvozo.library.appcia.base.log.AppCIALog
import java.util.concurrent.CopyOnWriteArrayList

internal object MtWifiTaskManager {

    private val mWifiReceiver: WifiReceiver = WifiReceiver()

    /**
     * 当Wi-Fi连接后，执行该任务
     */
    interface IWifiTask : WifiReceiver.IWifiCallback {
        fun run(): Boolean

        override fun onWifiEnvironment() {
            if (!run()) {
                // 运行失败，取消注册
                mWifiReceiver.unRegister(this)
            }
        }
    }

    fun addTask(context: Context, task: IWifiTask) {
        mWifiReceiver.register(context, task)
    }

    class WifiReceiver : BroadcastReceiver() {
        /**
         * 当前Wi-Fi的连接状态，true已连接，false未连接
         */
        @Volatile
        private var mIsWifi = false

        @Volatile
        private var mIsCheckWifi = false

        private var mIsRegister = false

        private var mCallbacks = CopyOnWriteArrayList<IWifiCallback>()

        fun register(context: Context, callback: IWifiCallback?) {
            // The broadcast receiver is registered only once; later calls just add callbacks, and
            // unRegister never undoes the registration.
            if (!mIsRegister) {
                val intentFilter = IntentFilter()
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                context.registerReceiver(this, intentFilter)
                mIsRegister = true
            }
            if (callback != null) {
                // A callback already in the list is ignored, so it is neither added twice nor run
                // again immediately.
                if (!mCallbacks.contains(callback)) {
                    mCallbacks.add(callback)
                    checkWifiEnvironment(callback)
                }
            }
        }

        fun unRegister(callback: IWifiCallback) {
            if (mCallbacks.contains(callback)) {
                mCallbacks.remove(callback)
            }
        }

        private fun checkWifiEnvironment(callback: IWifiCallback) {
            if (mIsWifi) {
                callback.onWifiEnvironment()
            }
        }

        private fun notifyCallback() {
            // The copy-on-write list lets a task unregister itself from inside onWifiEnvironment
            // while this loop is iterating.
            for (callback in mCallbacks) {
                callback.onWifiEnvironment()
            }
        }

        private fun notifyCallback(isSync: Boolean) {
            if (isSync) {
                notifyCallback()
            } else {
                safeCallAppCIABackgroundThread {
                    notifyCallback()
                }
            }
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // Only network-state broadcasts change mIsWifi: CONNECTED sets it and notifies
                // only when it was false, DISCONNECTED clears it, and other states such as
                // CONNECTING leave it unchanged.
                if (it.action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION, false)) {
                    val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                    info?.let { netInfo ->
                        if (netInfo.state == NetworkInfo.State.CONNECTED) {
                            if (!mIsWifi) {
                                mIsWifi = true
                                AppCIALog.d1(TagUtil.TAG, "onReceive wifi connected")

                                notifyCallback(false)
                            }
                        } else if (netInfo.state == NetworkInfo.State.DISCONNECTED) {
                            mIsWifi = false
                        }
                    }
                }
            }
        }

        interface IWifiCallback {
            /**
             * WI-FI是否已连接
             */
            fun onWifiEnvironment()
        }
    }
}
