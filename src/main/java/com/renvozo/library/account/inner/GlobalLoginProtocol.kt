/*
 * Bridges account-SDK events to in-app web pages. registerEventBus creates one EventBusImpl, and
 * constructing it subscribes it forever to MTAccount's event stream; destroy detaches it again.
 * Login and registration successes are forwarded as login events to LoginEventNotifier. When the
 * login screen finishes, a cancel event is pushed into each whitelisted page held by that
 * notifier. registerEventBus must run before destroy, or destroy has nothing to detach.
 */
package com.renvozo.library.account.inner

import android.text.TextUtils
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LoginEventNotifier
import com.renvozo.webview.utils.WebH5ModularUtils
import com.renvozo.webview.utils.WebViewUtils

object GlobalLoginProtocol {

    /**
     * Null until registerEventBus runs; destroy does nothing while it is null.
     */
    private var eventBusImpl: EventBusImpl? = null

    @JvmStatic
    fun destroy() {
        eventBusImpl?.onDestroy()
    }

    @JvmStatic
    fun registerEventBus() {
        eventBusImpl = EventBusImpl()
    }

    class EventBusImpl : AccountEventListener() {

        init {
            // observeForever has no lifecycle owner, so the subscription lasts until onDestroy
            // removes it.
            MTAccount.subscribe().observeForever(this)
        }

        override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            LoginEventNotifier.getInstance().notifyLoginEvent(loginSuccessEvent.data)
        }

        override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
            // Registration data goes through the same login notification, so pages see a new
            // account the same way as a login.
            LoginEventNotifier.getInstance().notifyLoginEvent(registerEvent.data)
        }

        override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            val notifier = LoginEventNotifier.getInstance()
            // The unlocked early exit avoids taking the lock when no page listens. The check is
            // repeated inside the lock because the map can change in between.
            if (notifier.observers.isEmpty()) {
                WebViewUtils.logWarning("CommonWebView", "notifyLoginCanceledEvent fail.observers is empty")
                return
            }
            synchronized(notifier.observers) {
                if (notifier.observers.isEmpty()) {
                    WebViewUtils.logWarning("CommonWebView", "notifyLoginCanceledEvent fail.observers is empty")
                    return
                }
                // Tell every registered web page that the login was cancelled
                for (entry in notifier.observers.entries) {
                    val webView: CommonWebView? = entry.key
                    // Only pages with a non-empty URL that passes the whitelist get the cancel
                    // event; null keys are skipped.
                    if (webView != null && !TextUtils.isEmpty(webView.url) && WebH5ModularUtils.isWhiteListUrl(webView.url)) {
                        webView.executeJavascript("MTJs.dispatchEvent('meitu-app-login-cancel');")
                    }
                }
            }
        }

        fun onDestroy() {
            MTAccount.subscribe().removeObserver(this)
        }
    }
}
