/*
 * Opens the switch-account screen from a web page and decides what to report back when that screen
 * returns. process records the current access token and start time in the companion, then launches
 * SwitchAccountActivity with the page's handler code. getIntent later compares the token and adds
 * either a JS reply or a reload flag to the returned intent. The companion fields are shared by
 * all instances, so the latest process call sets the baseline.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.SwitchAccountActivity
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView

class AccountSdkSwitchAccount : AccountSdkJsFunDeal() {

    companion object {
        /**
         * Baseline for getIntent: set when the class loads and reset by process on each launch.
         */
        private var startTime = System.currentTimeMillis()
        private var accessToken = MTAccount.getAccessToken()

        @JvmStatic
        fun getNoSwitchAccountData(handleCode: String): String {
            return "javascript:WebviewJsBridge.postMessage({handler: $handleCode, data:{\"is_switch\":0}});"
        }

        @JvmStatic
        fun getSwitchAccountData(handleCode: String): String {
            val params: MutableMap<String, Any?> = mutableMapOf()
            params["is_switch"] = 1
            params["access_token"] = MTAccount.getAccessToken()
            params["refresh_token"] = MTAccount.getRefreshAccessToken()
            params["expires_at"] = MTAccount.getAccessTokenExpireAt()
            params["refresh_expires_at"] = MTAccount.getRefreshAccessTokenExpireAt()
            val jsonKey = AccountSdkJsonUtil.toJson(params)
            return "javascript:WebviewJsBridge.postMessage({handler: $handleCode, data:$jsonKey});"
        }

        fun getIntent(intent: Intent): Intent {
            val handleCode = intent.getStringExtra("handle_code") ?: ""
            // If the token changed within 3 minutes (3 * 60 * 1000 = 180000 ms) of the launch, the
            // new tokens are sent to the page; if later, the web view is asked to reload instead.
            // If the token is unchanged, is_switch 0 is reported.
            if (accessToken != MTAccount.getAccessToken()) {
                if (System.currentTimeMillis() - startTime < 3 * 60 * 1000L) {
                    intent.putExtra(
                        "js_script",
                        getSwitchAccountData(handleCode)
                    )
                } else {
                    intent.putExtra("reload_web_view", true)
                }
            } else {
                intent.putExtra("js_script", getNoSwitchAccountData(handleCode))
            }
            return intent
        }
    }

    /**
     * Per-instance debounce time; calls less than 1000 ms after the last accepted one are ignored.
     */
    private var lastTime = 0L

    override fun process(
        uri: Uri?,
        activity: Activity?,
        webView: CommonWebView?
    ): Boolean {
        val cur = System.currentTimeMillis()
        // E.g. with lastTime 5000, a call at 5800 is dropped and a call at 6100 goes through;
        // lastTime advances even when there is no activity.
        if (cur - lastTime > 1000) {
            if (null != activity) {
                startTime = System.currentTimeMillis()
                accessToken = MTAccount.getAccessToken()
                val script = AccountSdkMTScript(activity, webView, uri)
                val intent = SwitchAccountActivity.getIntent(activity, true)
                intent.putExtra("handle_code", script.handlerCode)
                iDealCallback?.handleIntent(intent)
                // Applies the slide animation for the switch-account screen just launched.
                activity.overridePendingTransition(R.anim.accountsdk_slide_in_right, R.anim.accountsdk_slide_out_left)
            }
            lastTime = cur
        }
        return true
    }

    override fun preProcess(uri: Uri?) {
        // Not need.
    }

    override fun afterProcess(uri: Uri?) {
        // Not need.
    }

}
