/*
 * Keeps a receiver for the "com.renvozo.account" action registered and turns each broadcast into a
 * call to a command's processor. Registration goes either through LocalBroadcastManager or through
 * a non-exported context receiver, chosen by the MTWebView version found in the web view user
 * agent. The companion holds a weak reference to the current receiver and a flag that unRegister
 * sets and innerRegister clears; checkRegistered uses that flag to register again when an activity
 * is created. onReceive reads a JSON "data" extra, maps its scheme to a command, checks the source
 * URL for web login, and then hands the JSON to the command's processor on the SDK executor.
 */
package com.renvozo.library.account.webauth

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkExecutorUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.webauth.parse.AccountSdkCommandData
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils
import app.AppContextHolder
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

/**
 * 用于监听 AccountSdkCommandData 广播
 *
 */
class AccountSdkTokenBroadcastReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Only a weak reference is kept, so unRegister does nothing beyond logging once the
         * receiver has been cleared or collected.
         */
        private var sBroadcastReceiverWeakReference: WeakReference<AccountSdkTokenBroadcastReceiver>? = null

        /**
         * Set to true inside unRegister just before the receiver is removed, and set back to false
         * in innerRegister's finally block, even when registration threw.
         */
        private val unRegistered = AtomicBoolean(false)

        /**
         * Group 1 is the dotted numeric version after "MTWebView/"; for example, "MTWebView/5.4.3
         * Mobile" gives "5.4.3".
         */
        private val MT_WEBVIEW_REGEX = Regex("MTWebView/(\\d+(?:\\.\\d+)*)")

        private const val EXTRAS_DATA: String = "data"

        private const val EXTRAS_SCHEME: String = "scheme"

        private const val EXTRAS_URL: String = "source_url"

        @JvmStatic
        fun checkRegistered(activity: Activity?) {
            // Registers again only while the unregistered flag is set and the activity's class
            // name starts with "com.renvozo", matched case-sensitively.
            if (unRegistered.get() && activity != null && activity.javaClass.name.startsWith("com.renvozo", false)) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    //如果当前是未注册广播
                    AccountSdkLog.d("It has unregistered ! So on activity created , need to register new one again !")
                }
                innerRegister()
            }
        }

        @JvmStatic
        fun register() {
            // Without an application context nothing can be registered, so the call is silently
            // skipped.
            if (AppContextHolder.context == null) {
                return
            }
            innerRegister()
        }

        @JvmStatic
        fun unRegister() {
            if (sBroadcastReceiverWeakReference != null) {
                val receiver = sBroadcastReceiverWeakReference!!.get()

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("unRegister() begin ! receiver is $receiver")
                }

                if (receiver != null) {
                    try {
                        unRegistered.set(true)
                        // The local-or-system choice is worked out again from the user agent here,
                        // so the receiver is removed the same way it was added only if that answer
                        // has not changed since registration.
                        if (isLocalBroadcasterVersion()) {
                            LocalBroadcastManager.getInstance(AppContextHolder.context).unregisterReceiver(receiver)
                        } else {
                            AppContextHolder.context.unregisterReceiver(receiver)
                        }
                        // After clearing, later unRegister calls find a null receiver and only
                        // log.
                        sBroadcastReceiverWeakReference!!.clear()
                    } catch (e: Throwable) {
                        AccountSdkLog.e("unRegister$e", e)
                    }
                }
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.w("unRegister failed ! sBroadcastReceiverWeakReference is null !")
                }
            }
        }

        /**
         * Splits both strings on dots, counts non-numeric parts as 0 and pads the shorter one with
         * zeros, then returns the sign of the first differing part. For example, "5.4.10" against
         * "5.4.3" is positive because 10 > 3, and "5.5" against "5.5.0" gives 0.
         */
        private fun compareVersion(version1: String, version2: String): Int {
            val components1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
            val components2 = version2.split(".").map { it.toIntOrNull() ?: 0 }
            val maxLength = maxOf(components1.size, components2.size)
            for (i in 0 until maxLength) {
                val v1 = if (i < components1.size) components1[i] else 0
                val v2 = if (i < components2.size) components2[i] else 0
                if (v1 != v2) {
                    return v1.compareTo(v2)
                }
            }
            return 0
        }

        private fun extractMTWebViewVersionNumber(userAgent: String): String? {
            // 在字符串中查找匹配项
            val matchResult = MT_WEBVIEW_REGEX.find(userAgent)

            return matchResult?.groupValues?.get(1) // 返回匹配的版本号
        }

        private fun innerRegister() {
            try {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.v(">>>> Call innerRegister() ! UnRegister() first !")
                }

                val receiver = AccountSdkTokenBroadcastReceiver()
                val intentFilter = IntentFilter().apply {
                    addAction("com.renvozo.account")
                }

                // Removes the previously held receiver so two copies do not both get each
                // broadcast; this also sets the flag to true, which the finally block resets.
                unRegister()
                if (isLocalBroadcasterVersion()) {
                    LocalBroadcastManager.getInstance(AppContextHolder.context)
                        .registerReceiver(receiver, intentFilter)
                    AccountSdkLog.i("LocalBroadcastManager register broadcaster complete !")
                } else {
                    val broadcast = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        AppContextHolder.context.registerReceiver(
                            receiver,
                            intentFilter,
                            Context.RECEIVER_NOT_EXPORTED
                        )
                    } else {
                        // Below API 33, ContextCompat applies the not-exported flag; its result is
                        // discarded, so the logged result is null on this path.
                        ContextCompat.registerReceiver(AppContextHolder.context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
                        null
                    }
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.i("register broadcaster complete ! result is $broadcast")
                    }
                }

                // Stored only after registration succeeds; if registration throws, the old and
                // already cleared reference stays in place.
                sBroadcastReceiverWeakReference = WeakReference(receiver)
            } catch (e: Throwable) {
                AccountSdkLog.e("innerRegister$e", e)
            } finally {
                // Cleared even when registration failed, so checkRegistered will not retry after a
                // failure.
                unRegistered.set(false)
            }
        }

        private fun isLocalBroadcasterVersion(): Boolean {
            val userAgent = WebViewUtils.getUserAgent(AppContextHolder.context, "")!!
            val webViewVersion = extractMTWebViewVersionNumber(userAgent) ?: ""
            // A user agent without an MTWebView token selects the system receiver path.
            if (webViewVersion.isEmpty()) {
                AccountSdkLog.d("isLocalBroadcasterVersion = false, webViewVersion is empty, tag = $userAgent")
                return false
            }
            return try {
                isLocalBroadcasterVersion(webViewVersion)
            } catch (e: Exception) {
                AccountSdkLog.d(
                    "isLocalBroadcasterVersion error, webViewVersion = $webViewVersion, tag = $userAgent , ${e.message}"
                )
                false
            }.apply {
                AccountSdkLog.d("isLocalBroadcasterVersion = $this, webViewVersion = $webViewVersion")
            }
        }

        /**
         * Each minor line has its own minimum: 5.4.x needs at least 5.4.3 and 5.5.x needs at least
         * 5.5.1, while anything else is compared with 5.6.1. For example, "5.4.2" gives false,
         * "5.5.1" gives true, "5.3.9" gives false and "6.0" gives true.
         */
        private fun isLocalBroadcasterVersion(webViewVersion: String): Boolean {
            val result = if (webViewVersion.startsWith("5.4", false)) {
                compareVersion(webViewVersion, "5.4.3") >= 0
            } else if (webViewVersion.startsWith("5.5", false)) {
                compareVersion(webViewVersion, "5.5.1") >= 0
            } else {
                compareVersion(webViewVersion, "5.6.1") >= 0
            }

            return result
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts are dropped before any parsing when no web account listener is set.
        if (MTAccount.getWebAccountListener() == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ")
            }
            return
        }
        val bundle = intent.extras
        if (bundle == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() bundle is null ")
            }
            return
        }
        // A missing "data" extra becomes "" and falls to the empty-data log at the end.
        val data = bundle.getString(EXTRAS_DATA, "")
        if (!TextUtils.isEmpty(data)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("------ AccountSdkTokenBroadcastReceiver receives data:$data")
            }
            // JSON parsing and processing run on the SDK executor instead of onReceive's thread;
            // the lambda captures the intent and reads the URL extra from there.
            AccountSdkExecutorUtil.execute {
                try {
                    val json = JSONObject(data)
                    val scheme = json.optString(EXTRAS_SCHEME)
                    if (TextUtils.isEmpty(scheme)) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver scheme is empty !")
                        }
                        return@execute
                    }

                    // A null result means the scheme maps to no command, and the broadcast is
                    // dropped.
                    val commandData = AccountSdkCommandData.setScheme(scheme)
                    if (commandData == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver commandData is null !")
                        }
                        return@execute
                    }

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("----- AccountSdkTokenBroadcastReceiver commandData is $commandData")
                    }

                    // Only WEB_OPEN_LOGIN needs a non-empty "source_url" that passes the whitelist
                    // check. That URL is read from the intent extras, not from the JSON, and other
                    // commands skip this check.
                    if (commandData == AccountSdkCommandData.WEB_OPEN_LOGIN) {
                        val url = intent.getStringExtra(EXTRAS_URL)
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.i("AccountSdkCommandData.WEB_OPEN_LOGIN url :$url")
                        }
                        if (TextUtils.isEmpty(url) || !WebH5ModularUtils.isWhiteListUrl(
                                url
                            )
                        ) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.w("AccountSdkTokenBroadcastReceiver url is not in the WhiteList! $url")
                            }
                            return@execute
                        }
                    }

                    // The processor receives the whole JSON object, not only the scheme.
                    val processor = commandData.schemeProcessor
                    if (processor != null) {
                        processor.parse(json)

                    } else {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver processor is null ")
                        }
                    }
                } catch (e: JSONException) {
                    AccountSdkLog.e(e.toString(), e)
                }
            }
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() data is empty !")
            }
        }
    }
}
