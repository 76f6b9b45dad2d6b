/*
 * Handles a web page's request for real-person verification. It reads a business token from the
 * bridge parameters, builds a face-detection intent, loads the face-verify module on demand and
 * only then hands the intent to the deal callback. All of this runs asynchronously from the
 * script's init block, so process returns true before any of it finishes.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.open.MTAccount
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

class AccountRealPersonAuth : AccountSdkJsFunDeal() {
    override fun process(uri: Uri?, middleActivity: Activity?, webView: CommonWebView?): Boolean {
        object : AccountSdkMTScript(middleActivity, webView, uri) {
            init {
                requestParams1(object : JsonParamCallback<RequestParams>(RequestParams::class.java) {
                    override fun onReceiveValue(model: RequestParams) {
                        // Returns without doing anything when the script has no activity; the
                        // account activity type is needed for showToast below.
                        val activity = activity as BaseAccountSdkActivity? ?: return
                        // setPackage keeps the implicit action inside this app; handle_code lets
                        // the result be routed back to the calling page, and biz_token carries the
                        // value the page sent.
                        val intent = Intent("com.renvozo.intent.action.face_detection").apply {
                            setPackage(activity.packageName)
                            putExtra("handle_code", handlerCode)
                            putExtra("biz_token", model.bizToken)
                        }
                        // The lambda runs once the module load finishes; if loading fails the user
                        // sees a request-error toast and no intent is dispatched.
                        MTAccount.getDynamicLoader().load(activity, "ModularFaceverify") { success ->
                            if (success) {
                                try {
                                    this@AccountRealPersonAuth.iDealCallback?.handleIntent(intent)
                                } catch (e: Exception) {
                                    // the failure is ignored
                                }
                            } else {
                                activity.showToast(R.string.accountsdk_login_request_error)
                            }
                        }
                    }

                })
            }
        }

        return true
    }


    override fun preProcess(uri: Uri?) {}
    override fun afterProcess(uri: Uri?) {}


    /**
     * Gson target for the page parameters; bizToken stays empty when biz_token is absent from the
     * JSON.
     */
    class RequestParams : UnProguard {
        @SerializedName("biz_token")
        var bizToken: String = ""
    }

}
