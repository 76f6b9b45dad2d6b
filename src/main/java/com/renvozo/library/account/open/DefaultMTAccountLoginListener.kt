/*
 * Connects web-page account requests to the account SDK, by implementing
 * MTAccountLoginManager.LoginService. Profile and token queries answer the caller's callback at
 * once. Login and phone-binding requests store the callback in the companion LISTENER and open SDK
 * screens. LISTENER is subscribed in init and receives account events, sends one result code to
 * the stored callback, and then sets it to null. Because the callback and the loginSuccess flag
 * live in the companion, they are shared by every instance, and storing a new request replaces any
 * callback still pending.
 */
package com.renvozo.library.account.open

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.renvozo.library.account.bean.WebViewLoginData
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.event.AccountHostLoginResultEvent
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager
import com.renvozo.webview.login.MTAccountLoginManager
import org.json.JSONObject
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 账号登录回调默认实现，用于同步登录回调
 */
class DefaultMTAccountLoginListener : MTAccountLoginManager.LoginService {
    /**
     * A single observer shared by every instance, so all pending web requests go through one
     * callback slot and one success flag.
     */
    companion object LISTENER : AccountEventListener() {
        /**
         * Set just before a login, switch or bind screen is launched. Each handler that reports a
         * result sets it back to null, so a stored callback gets at most one result from these
         * handlers.
         */
        var accountCallback: MTAccountLoginManager.LoginCallback? = null
        /**
         * startLogin resets this to false, and the register, login, switch-account and
         * same-account handlers set it to true. accountLoginFinish reads it to tell a cancelled
         * login from one that succeeded.
         */
        var loginSuccess = false

        override fun accountLoginFinish(finishEvent: AccountSdkActivityFinishEvent) {
            AccountSdkLog.i("accountLoginFinish $loginSuccess, $accountCallback")
            // If no success event arrived since startLogin, closing the login screens reports 510
            // to the caller. On success the callback is kept, so onHostLoginDone can deliver the
            // result.
            if (!loginSuccess) {
                accountCallback?.onResult(510, "取消登录", emptyMap<String, Any?>())
                accountCallback = null
            }
        }

        /**
         * Registering is treated as a successful login. Only the flag is set here, and the
         * caller's result is sent elsewhere.
         */
        override fun registerSuccess(registerEvent: AccountSdkRegisterEvent) {
            super.registerSuccess(registerEvent)
            loginSuccess = true
        }

        override fun loginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
            super.loginSuccess(loginSuccessEvent)
            loginSuccess = true
        }

        override fun switchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
            super.switchAccountSuccess(accountSdkEvent)
            loginSuccess = true
        }

        /**
         * Logging in again as the current account counts as success and answers the caller with
         * code 0 at once.
         */
        override fun onSameAccountLogin(exitSwitchAccount: Boolean) {
            super.onSameAccountLogin(exitSwitchAccount)
            loginSuccess = true
            accountCallback?.onResult(0, "登录成功", emptyMap<String, Any?>())
            accountCallback = null
        }

        override fun onHostLoginDone(result: AccountHostLoginResultEvent) {
            super.onHostLoginDone(result)
            AccountSdkLog.i("onHostLoginDone ${result.code}, $accountCallback")
            // Code 0 from the host maps to 0 for the caller. Any other code is logged and mapped
            // to 511.
            if (result.code == 0) {
                accountCallback?.onResult(0, "登录成功", emptyMap<String, Any?>())
            } else {
                // The log tag is chosen by whether a web caller is waiting:
                // "Login/onHostLoginDone" when no callback is stored, "webLogin/onHostLoginDone"
                // otherwise.
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    if (accountCallback == null)
                        "Login/onHostLoginDone"
                    else
                        "webLogin/onHostLoginDone",
                    "code ${result.code}, message ${result.message}"
                )

                accountCallback?.onResult(511, "宿主登录失败", emptyMap<String, Any?>())
            }
            // Cleared in both branches, so a later host result cannot reach this caller again.
            accountCallback = null
        }

        override fun bindSuccess(bindSuccessEvent: AccountSdkBindPhoneResultEvent) {
            super.bindSuccess(bindSuccessEvent)
            // The bound phone is read back from the current user bean, not from the event.
            val userBean = MTAccount.getUserBean(false)
            if (userBean == null) {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "webLogin/bindSuccess",
                    "userBean is null"
                )
                // Here the data argument is null, not an empty map.
                accountCallback?.onResult(401002, "Not Login", null)
            } else {
                val data = HashMap<String, Any?>()
                data["phoneCode"] = userBean.phoneCc
                // The phone is passed through getPhoneEncode, not sent as stored.
                data["phone"] = AccountSdkLoginQuickUtil.getPhoneEncode(userBean.phone)
                accountCallback?.onResult(0, "success", data)
            }
            accountCallback = null
        }

        override fun accountBindExit(
            skip: Boolean,
            bindExitEvent: AccountSdkExitBindPhoneEvent?,
            bindSkipEvent: AccountSdkSkipBindPhoneEvent?
        ) {
            super.accountBindExit(skip, bindExitEvent, bindSkipEvent)
            // Exiting or skipping the bind screen both report 510001, whichever of the two events
            // is present.
            accountCallback?.onResult(510001, "cancel", null)
            accountCallback = null
        }
    }

    /**
     * Color strings that Color.parseColor rejects, such as "#12", give 0 instead of throwing. A
     * valid "#FF0000" gives its ARGB int.
     */
    fun parseColor(colorString: String): Int {
        return try {
            Color.parseColor(colorString)
        } catch (e: IllegalArgumentException) {
            0
        }
    }

    /**
     * Each new instance subscribes the shared LISTENER, and nothing in this class removes it.
     */
    init {
        MTAccount.subscribe().observeForever(LISTENER)
    }

    private fun startAdLogin(
        context: Context,
        webViewLoginData: WebViewLoginData,
        accountCallback: MTAccountLoginManager.LoginCallback
    ) {
        // The popup is built only after its title image has loaded. If loading fails, the caller
        // gets 510 and no session starts.
        Glide.with(context)
            .load(webViewLoginData.popupTitleImage)
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    accountCallback.onResult(510, "取消登录", emptyMap<String, Any?>())
                }

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    // Each style setting is applied only when its field is non-empty. Otherwise
                    // the builder's own default stays in place.
                    val adLoginSession =
                        AdLoginSession.Builder(webViewLoginData.popupTitleImage).apply {
                            val okBgColor = webViewLoginData.popupOkBgColor
                            if (!okBgColor.isNullOrEmpty()) {
                                btnBackgroundColor(parseColor(okBgColor))
                            }

                            val okTextColor = webViewLoginData.popupOkTextColor
                            if (!okTextColor.isNullOrEmpty()) {
                                btnTextColor(parseColor(okTextColor))
                            }

                            val popupCountdownTextColor = webViewLoginData.popupCountdownTextColor
                            if (!popupCountdownTextColor.isNullOrEmpty()) {
                                otherBtnTextColor(parseColor(popupCountdownTextColor))
                            }

                            val closeIcon = webViewLoginData.closeIcon
                            if (!TextUtils.isEmpty(closeIcon)) {
                                closeIcon(closeIcon!!)
                            }

                            val popupOkText = webViewLoginData.popupOkText
                            if (!TextUtils.isEmpty(popupOkText)) {
                                btnTitle(popupOkText!!)
                            }
                        }
                    // The callback is stored only once the image is ready, just before adLogin
                    // opens the popup.
                    LISTENER.accountCallback = accountCallback
                    MTAccount.adLogin(context, adLoginSession)
                }

            })

    }

    override fun bindPhoneNumber(
        activity: Activity,
        bindParams: String,
        mtAccountCallback: MTAccountLoginManager.LoginCallback
    ) {
        // JSONObject throws on malformed input. Missing keys make optBoolean return false, so "{}"
        // maps to CANCEL_AND_BIND, not associated.
        val webView = JSONObject(bindParams)
        val skip = webView.optBoolean("skip")
        val associated = webView.optBoolean("associated")
        bindPhoneNumber(
            activity,
            if (skip) BindUIMode.IGNORE_AND_BIND else BindUIMode.CANCEL_AND_BIND,
            associated, mtAccountCallback
        )
    }

    /**
     * The profile is returned only when isLogin is true and a user bean exists. Otherwise the
     * caller gets 401002.
     */
    override fun getAccountProfile(accountCallback: MTAccountLoginManager.LoginCallback) {
        val login = MTAccount.isLogin()
        val userBean = MTAccount.getUserBean(false)
        if (login && userBean != null) {
            val profile = HashMap<String, Any?>()
            profile["id"] = userBean.id
            profile["screenName"] = userBean.screenName
            profile["avatar"] = userBean.avatar
            profile["gender"] = userBean.gender
            profile["birthday"] = userBean.birthday
            profile["description"] = userBean.description
            profile["country"] = userBean.country
            profile["province"] = userBean.province
            profile["city"] = userBean.city
            profile["countryName"] = userBean.countryName
            profile["provinceName"] = userBean.provinceName
            profile["cityName"] = userBean.cityName
            profile["phoneCode"] = userBean.phoneCc
            profile["phone"] = AccountSdkLoginQuickUtil.getPhoneEncode(userBean.phone)
            // hasPhone is computed from the stored phone, not from the encoded value above.
            profile["hasPhone"] = !userBean.phone.isNullOrEmpty()

            accountCallback.onResult(0, "", profile)
        } else {
            accountCallback.onResult(401002, "Not Login", emptyMap<String, Any?>())
        }
    }

    override fun getWebViewToken(accountCallback: MTAccountLoginManager.LoginCallback) {
        // The token is read before the login check, but it is used only when the user is logged
        // in.
        val webToken = AccountSdkAccessTokenManager.webToken
        if (!MTAccount.isLogin()) {
            accountCallback.onResult(401002, "Not Login", null)
        } else if (!webToken.isNullOrEmpty()) {
            val data = HashMap<String, Any?>()
            data["encryptedToken"] = webToken
            // expiredSeconds carries the value of getAccessTokenExpireAt unchanged.
            data["expiredSeconds"] = MTAccount.getAccessTokenExpireAt()
            accountCallback.onResult(0, "success", data)
        } else {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO,
                "webLogin/getWebViewToken",
                "webToken is null"
            )
            // A missing token still answers with code 0, carrying a message and an empty map.
            accountCallback.onResult(0, "未找到web_token", emptyMap<String, Any?>())
        }

    }

    override fun startLogin(
        context: Context,
        loginParams: String,
        accountCallback: MTAccountLoginManager.LoginCallback
    ) {
        // If fromJson returns null, nothing is launched and the callback is never called.
        val webViewLoginData =
            AccountSdkJsonUtil.fromJson(
                loginParams,
                WebViewLoginData::class.java
            )
        if (webViewLoginData != null) {
            // Cleared before any branch, so an earlier success cannot mark this attempt as done.
            LISTENER.loginSuccess = false
            // When a user is already logged in, the switch-account screen opens whatever the
            // screen-mode flags say. The modes are then tried in order: full screen, half screen,
            // popup. If none is set, nothing happens.
            if (MTAccount.isLogin()) {
                LISTENER.accountCallback = accountCallback
                MTAccount.startSwitchAccountActivity(context, null, false)
            } else if (webViewLoginData.isFullScreen) {
                MTAccount.login(context)
                LISTENER.accountCallback = accountCallback
            } else if (webViewLoginData.isHalfScreen) {
                LISTENER.accountCallback = accountCallback
                // The half-screen dialog shows halfSecondTitle as its subtitle.
                MTAccount.login(
                    context,
                    LoginBuilder(
                        UI.HALF_SCREEN
                    ).apply { setDialogSubTitle(webViewLoginData.halfSecondTitle) }
                )
            } else if (webViewLoginData.isPopup) {
                // The popup path stores the callback itself, once the title image has loaded.
                startAdLogin(context, webViewLoginData, accountCallback)
            }
        }
    }

    override fun bindPhoneNumber(
        activity: Activity,
        mtAccountCallback: MTAccountLoginManager.LoginCallback
    ) {
        // The plain entry point uses CANCEL_AND_BIND with no association.
        bindPhoneNumber(activity, BindUIMode.CANCEL_AND_BIND, false, mtAccountCallback)
    }

    /**
     * Shared by both public bind entry points. With no user the caller gets 401002 at once.
     */
    private fun bindPhoneNumber(
        activity: Activity,
        uiMode: BindUIMode = BindUIMode.CANCEL_AND_BIND,
        associated: Boolean? = false,
        mtAccountCallback: MTAccountLoginManager.LoginCallback
    ) {
        val userBean = MTAccount.getUserBean(false)
        if (userBean == null) {
            AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.LOGIN,
                AccountLogReport.Field.ERROR_INFO,
                "webLogin/bindPhoneNumber",
                "userBean is null"
            )
            mtAccountCallback.onResult(401002, "Not Login", null)
        } else {
            val phone = userBean.phone
            // The bind screen opens only when the user has no phone. Otherwise the caller is
            // answered at once with the existing phone and the associated phone fields.
            if (phone.isNullOrEmpty()) {
                LISTENER.accountCallback = mtAccountCallback
                // Comparing with true turns a null associated into false.
                MTAccount.bindPhone(activity, uiMode, true, associated == true)
            } else {
                AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "webLogin/bindPhoneNumber",
                    ""
                )
                val data = HashMap<String, Any?>()
                data["phoneCode"] = userBean.phoneCc
                data["phone"] = AccountSdkLoginQuickUtil.getPhoneEncode(userBean.phone)
                data["assoc_phone"] = userBean.assocPhone
                data["assoc_phone_cc"] = userBean.assocPhoneCc
                mtAccountCallback.onResult(0, "success", data)
            }
        }
    }
}
