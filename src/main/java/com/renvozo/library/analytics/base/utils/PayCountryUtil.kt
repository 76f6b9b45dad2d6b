/*
 * Looks up the Google Play billing country code once and caches it, retrying a limited number of
 * times while the billing client is not ready. The two-argument getCountryCode either applies the
 * privacy switch or fires a single pre-query. The context overload does the real work and uses the
 * querying flag under the object lock, so only one query is in flight at a time. Results arrive
 * asynchronously through GoogleCountryCallback; they are stored in countryCode and forwarded to
 * the registered callbacks on the job scheduler.
 */
package com.renvozo.library.analytics.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.SystemClock
import com.renvozo.iab.googlepay.MTGooglePaySDK
import com.renvozo.iab.googlepay.internal.billing.api.GoogleCountryCallback
import com.renvozo.library.analytics.base.content.BaseTConfig
import com.renvozo.library.analytics.base.content.PrivacyControl
import com.renvozo.library.analytics.base.job.DefaultJobEngine
import com.renvozo.library.analytics.base.logging.BaseLog
import java.util.concurrent.CopyOnWriteArraySet

object PayCountryUtil {

    private const val TAG = "PCU"

    /**
     * Any installed app under that package name counts; only NameNotFoundException maps to false.
     */
    private fun hasGmsPackage(context: Context): Boolean {
        return try {
            context.packageManager.getApplicationInfo("com.google.android.gms", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * A budget shared by issued queries, not-ready checks and errors. Once it reaches zero, the
     * context overload just returns countryCode.
     */
    private var retryCount = 3
    /**
     * Empty means not resolved yet. "CN" and "unknown" are also stored as final values, and they
     * stop further queries because the string is no longer empty.
     */
    private var countryCode = ""
    private var preLoadStopped = false
    private var lastCheckTime = 0L
    /**
     * Prevents a second query from starting; it is set and cleared only inside
     * synchronized(PayCountryUtil).
     */
    @Volatile
    private var querying = false

    private var googleSku = ""
    private var googleSubSku = false

    /**
     * A copy-on-write set, so callbacks can be added or removed while notifyCallbacks is
     * iterating, and duplicates are ignored.
     */
    private val callbacks = CopyOnWriteArraySet<OnPCCompleteCallback>()

    fun interface OnPCCompleteCallback {
        fun onPCComplete(cc: String)
    }

    /**
     * 注册国家码查询结果监听回调。
     */
    fun addCallback(callback: OnPCCompleteCallback) {
        callbacks.add(callback)
    }

    /**
     * @param baseTConfig 统计配置，为 null 时国家码查询将不会受到隐私控制项控制。
     * @param isPre 是否尝试预查询。
     */
    fun getCountryCode(baseTConfig: BaseTConfig? = null, isPre: Boolean = true): String {
        // With the privacy control on, the real lookup runs and its current value is returned.
        // Otherwise callers always get an empty string.
        if (baseTConfig?.isPrivacyControlOn(PrivacyControl.C_COUNTRY_CODE) == true) {
            return getCountryCode(baseTConfig.context)
        }
        // Only the first pre-query call triggers a lookup, possibly with a null context. Calling
        // stopPreLoad beforehand blocks it entirely.
        if (isPre && !preLoadStopped) {
            preLoadStopped = true
            getCountryCode(baseTConfig?.context)
        }
        return ""
    }

    /**
     * 移除国家码查询结果监听回调。
     */
    fun removeCallback(callback: OnPCCompleteCallback) {
        callbacks.remove(callback)
    }

    /**
     * 设置查国家码所用的 googleSku
     */
    fun setGoogleUseSku(sku: String, isSubSku: Boolean) {
        googleSku = sku
        googleSubSku = isSubSku
    }

    /**
     * 停止预加载
     */
    fun stopPreLoad() {
        preLoadStopped = true
    }

    private fun notifyCallbacks(cc: String?) {
        callbacks.forEach { it.onPCComplete(cc ?: "") }
    }

    fun getCountryCode(context: Context?): String {
        // The whole lookup is skipped once a code is known or the retry budget is spent.
        if (retryCount > 0 && countryCode.length <= 0) {
            synchronized(PayCountryUtil) {
                if (querying) {
                    return countryCode
                }
                querying = true
            }
            try {
                // A null context skips the GMS check and goes straight to the billing client.
                if (context != null && !hasGmsPackage(context)) {
                    BaseLog.d(TAG, "g c f not gms")
                    countryCode = "CN"
                    return countryCode
                }
                if (!MTGooglePaySDK.isBillingClientReady()) {
                    synchronized(PayCountryUtil) {
                        querying = false
                    }
                    val now = SystemClock.elapsedRealtime()
                    // The first not-ready call only records a timestamp. Later calls cost a retry
                    // only if more than 10000 ms have passed since the last counted one. With
                    // three retries, the code becomes "unknown" only after more than 30 seconds of
                    // repeated calls.
                    if (lastCheckTime <= 0) {
                        lastCheckTime = now
                    } else if (now - lastCheckTime > 10000) {
                        retryCount--
                        lastCheckTime = now
                    }
                    if (retryCount <= 0) {
                        BaseLog.d(TAG, "g c f not ready")
                        countryCode = "unknown"
                    }
                    return countryCode
                }
                // This call is asynchronous; querying stays true until onComplete or onFailed
                // clears it.
                MTGooglePaySDK.getGooglePlayCountryCode(
                    googleSku,
                    googleSubSku,
                    object : GoogleCountryCallback {
                        override fun onComplete(country: String?) {
                            BaseLog.d(TAG, "g c= $country")
                            countryCode = country ?: ""
                            synchronized(PayCountryUtil) {
                                querying = false
                            }
                            // Only a successful lookup notifies callbacks, and it does so by
                            // posting to the job scheduler rather than calling them inside the
                            // billing callback.
                            DefaultJobEngine.scheduler().post { notifyCallbacks(country) }
                        }

                        override fun onFailed(msg: String?) {
                            BaseLog.d(TAG, "g c f=$msg")
                            // A failure does not spend a retry itself, because the decrement after
                            // issuing the query already counted it.
                            if (retryCount <= 0) {
                                countryCode = "unknown"
                            }
                            synchronized(PayCountryUtil) {
                                querying = false
                            }
                        }
                    }
                )
                retryCount--
            } catch (ignore: ClassNotFoundException) {
                BaseLog.d(TAG, "don't find the c")
                countryCode = "unknown"
                retryCount = 0
            } catch (ignore: LinkageError) {
                BaseLog.d(TAG, "don't find the c $ignore")
                countryCode = "unknown"
                retryCount = 0
            } catch (ignore: Throwable) {
                // Other errors release the querying flag and cost one retry.
                synchronized(PayCountryUtil) {
                    querying = false
                }
                retryCount--
                BaseLog.w(TAG, "fail!", ignore)
            }
        }
        return countryCode
    }
}
