/*
 * Keeps login callbacks as MTAccountLoginEventBusImpl wrappers in two registries: an app-wide list
 * and a map from Activity to its own list. Each wrapper is registered with a receiver that drops
 * it from its registry when invoked. Unregistering calls unRegister on the wrapper before removing
 * it. Activity-scoped calls are ignored until applicationLifecycleRegistered is set true. Every
 * public method is synchronized on the companion object.
 */
package com.renvozo.library.account.open

import android.app.Activity
import com.renvozo.library.account.util.AccountSdkLog
import java.util.concurrent.ConcurrentHashMap

class AccountLoginHelper {
    companion object {
        @JvmStatic
        var applicationLifecycleRegistered = false

        internal var events: ConcurrentHashMap<Activity, ArrayList<MTAccountLoginEventBusImpl>>? =
            null
        internal var innerSDKEvents: ArrayList<MTAccountLoginEventBusImpl>? = null

        @JvmStatic
        @Synchronized
        fun registerEvent(callback: OnMTAccountLoginCallback?) {

            // A null callback does nothing. Callbacks are compared with ==, so registering the
            // same one twice is refused.
            callback?.apply {
                innerSDKEvents?.forEach {
                    if (it.callback == this) {
                        //已经添加
                        AccountSdkLog.w("registerEvent fail ! callback already registered!")
                        return@registerEvent
                    }
                }
                val eventBusImpl = MTAccountLoginEventBusImpl(callback)
                eventBusImpl.register(object : MTAccountLoginEventBusImpl.OnEventReceiver {
                    override fun received(eventBusImpl: MTAccountLoginEventBusImpl) {
                        innerSDKEvents?.remove(eventBusImpl)
                    }
                })
                if (innerSDKEvents == null) {
                    // The list is created lazily on the first registration.
                    innerSDKEvents = ArrayList()
                }
                innerSDKEvents?.add(eventBusImpl)
            }
        }

        @JvmStatic
        @Synchronized
        fun unRegisterEvent(callback: OnMTAccountLoginCallback) {
            // Nothing happens when the list is null or empty. Since duplicates are refused, at
            // most one wrapper matches, and the loop returns right after removing it.
            if (innerSDKEvents?.isNullOrEmpty() == true) {
                return
            }
            innerSDKEvents?.forEach {
                if (it.callback == callback) {
                    it.unRegister()
                    innerSDKEvents?.remove(it)
                    return
                }

            }
        }

        @JvmStatic
        @Synchronized
        fun unRegisterEvent(activity: Activity) {
            if (!applicationLifecycleRegistered) {
                return
            }

            if (events.isNullOrEmpty()) {
                return
            }

            // Every wrapper for the activity is unregistered before its key is dropped.
            events?.get(activity)?.forEach {
                it.unRegister()
            }
            events?.remove(activity)
        }

        @JvmStatic
        @Synchronized
        fun registerEvent(activity: Activity, callback: OnMTAccountLoginCallback?) {
            if (!applicationLifecycleRegistered) {
                AccountSdkLog.w("registerEvent fail ! application lifecycle is not ready")
                return
            }
            if (callback != null) {
                events?.get(activity)?.apply {
                    this.forEach {
                        if (it.callback == callback) {
                            //已经添加
                            AccountSdkLog.w("registerEvent fail ! callback already registered!")
                            return@registerEvent
                        }
                    }
                }

                val eventBusImpl = MTAccountLoginEventBusImpl(callback)
                eventBusImpl.register(object : MTAccountLoginEventBusImpl.OnEventReceiver {
                    override fun received(eventBusImpl: MTAccountLoginEventBusImpl) {
                        events?.get(activity)?.remove(eventBusImpl)
                    }
                })
                // On the first activity registration the map is created here, so the duplicate
                // check above had nothing to look at.
                if (events == null) {
                    events = ConcurrentHashMap()
                }
                val list: ArrayList<MTAccountLoginEventBusImpl> = events?.get(activity)
                    ?: ArrayList()

                list.add(eventBusImpl)

                // Putting the list back is needed when it was freshly created; for an existing
                // list it stores the same object again.
                events?.put(activity, list)
            }
        }
    }
}
