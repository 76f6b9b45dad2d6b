/*
 * Holds the privacy-policy state for the account login screens and records analytics for the
 * policy dialog. A screen calls init with its scene type and page number. That choice sets the
 * statistics codes used later and, through screenName, the screen reported to analytics.
 * showAgreeTip runs the pending login at once if the policy is already agreed; otherwise it stores
 * the login and opens AccountPolicyDialogFragment bound to this model. clickAgree then runs the
 * stored block and sets agreeStateLiveData to true, while access, clickCancel and clickAgree
 * report events built from sceneType, screenName, currentOperator and loginScene.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel

import com.renvozo.library.account.activity.login.fragment.AccountPolicyDialogFragment
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountPolicyBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.NonNullLiveData

/**
 * AccountSdkRuleViewModel 隐私协议
 */
class AccountSdkRuleViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * 若为运营商取号本机一键登录，则记录下当前使用的运营商
     */
    var currentOperator: MobileOperator? = null
        set(value) {
            field = value
            // Setting an operator turns zhMode on and setting null turns it off; zhMode is public,
            // so it can still be written directly afterwards.
            zhMode = value != null
        }

    var zhMode = false

    /**
     * 当前隐私协议数据通过page传递来做差异化显示
     */
    var page: Int = 0

    /**
     * 显示隐私协议
     */
    var showAccountPolicy = true

    var loginScene: String? = ""
    var sceneType: SceneType = SceneType.FULL_SCREEN

    private var category: String? = null
    private var access: String? = null
    private var clickAgree: String? = null
    private var clickCheckBox: String? = null
    private var clickBlank: String? = null

    var accountPolicyList: List<AccountPolicyBean>? = null

    @SuppressLint("SwitchIntDef")
    fun init(sceneType: SceneType, page: Int) {
        this.sceneType = sceneType
        this.page = page
        // Only pages 2, 3, 4, 6 and 8 get codes; for example page 6 sets category "1" and access
        // "C1A1L5". Any other page leaves the five codes as they were, so on a new instance they
        // stay null and access and clickAgree send no statistics request.
        when (page) {
            2 -> {
                category = "2"
                access = "C2A1L5"
                clickAgree = "C2A2L5S1"
                clickCheckBox = "C2A2L5S2"
                clickBlank = "C2A2L5S3"
            }
            3 -> {
                category = "10"
                access = "C10A1L2"
                clickAgree = "C10A2L2S1"
                clickCheckBox = "C10A2L2S2"
                clickBlank = "C10A2L2S3"
            }
            4 -> {
                category = "4"
                access = "C4A1L3"
                clickAgree = "C4A2L3S1"
                clickCheckBox = "C4A2L3S2"
                clickBlank = "C4A2L3S3"
            }
            8 -> {
                category = "8"
                access = "C8A1L3"
                clickAgree = "C8A2L3S1"
                clickCheckBox = "C8A2L3S2"
                clickBlank = "C8A2L3S3"
            }
            6 -> {
                category = "1"
                access = "C1A1L5"
                clickAgree = "C1A2L5S1"
                clickCheckBox = "C1A2L5S2"
                clickBlank = "C1A2L5S3"
            }
        }
    }

    fun access(activity: Activity) {
        AccountAnalytics.accessPage(AccountAccessPage(sceneType, screenName).agreePolicy(false).currentPage(ScreenName.PRIVACY)
                .carrierName(currentOperator?.getStaticsOperatorName()).loginScene(loginScene))
        // The statistics request goes out only when init chose codes for this page, while the
        // analytics event above is sent in every case, always with agreePolicy(false).
        if (!category.isNullOrEmpty() && !access.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(activity, sceneType, category, "1", access)
        }
    }

    fun clickCancel() {
        // Cancelling reports only an analytics click; no statistics request is sent and the stored
        // login block is not run.
        AccountAnalytics.userClick(AccountAccessPage(sceneType, screenName).agreePolicy(false).currentPage(ScreenName.PRIVACY)
                .elementName("cancel")
                .carrierName(currentOperator?.getStaticsOperatorName())
                .loginScene(loginScene))
    }

    fun clickAgree(activity: Activity) {
        // The stored login block runs before the agreed state is set, so code inside it still sees
        // isAgreed() as false while it runs.
        loginBlock.invoke()
        AccountAnalytics.userClick(AccountAccessPage(sceneType, screenName).agreePolicy(false).currentPage(ScreenName.PRIVACY)
                .elementName("agree")
                .carrierName(currentOperator?.getStaticsOperatorName())
                .loginScene(loginScene))
        agreeStateLiveData.value = true
        // Uses action "2" with the clickAgree code, where access uses action "1" with the access
        // code.
        if (!category.isNullOrEmpty() && !clickAgree.isNullOrEmpty()) {
            AccountStatisApi.requestStatics(activity, sceneType, category, "2", clickAgree)
        }
    }

    // 同意隐私协议后继续执行的登录操作
    private var loginBlock: () -> Unit = {}

    // 上次调用showAgreeTip的时间，避免重复弹出协议弹窗
    private var lastClickTime = 0L

    // 当前是否同意隐私协议
    val agreeStateLiveData = NonNullLiveData(AccountSdkConfig.isAgreePolicyRule())

    val screenName: ScreenName
        get() {
            // Any page not listed, such as 9, falls back to ScreenName.SMS, the same result as
            // page 4.
            return when (page) {
                16 -> ScreenName.AUTH_LOGIN
                2 -> ScreenName.PLATFORM
                3 -> ScreenName.QUICK
                4 -> ScreenName.SMS
                5 -> ScreenName.PASSWORD
                6 -> ScreenName.PHONE_REGISTER
                7 -> ScreenName.EMAIL
                8 -> ScreenName.EMAIL_REGISTER
                17 -> ScreenName.YunPanSmsLogin
                1 -> ScreenName.HISTORY
                18 -> ScreenName.YunPanOnekeyLogin
                19 -> ScreenName.YunPanOnekeyAuth
                20 -> ScreenName.YunPanSmsAuth
                14 -> ScreenName.RECENT
                0 -> ScreenName.SSO
                else -> ScreenName.SMS
            }
        }

    fun isAgreed(): Boolean {
        return agreeStateLiveData.value
    }

    fun showAgreeTip(fragmentActivity: FragmentActivity, block: () -> Unit) {
        // Same as the three-argument form with register set to false.
        showAgreeTip(fragmentActivity, false, block)
    }

    fun showAgreeTip(fragmentActivity: FragmentActivity,
                     register: Boolean,
                     block: () -> Unit) {
        // Calls within 1000 ms of the last accepted call are dropped entirely, even when the
        // policy is already agreed; lastClickTime starts at 0, so the first call passes.
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = System.currentTimeMillis()
            if (agreeStateLiveData.value) {
                block.invoke()
            } else {
                // The block is kept until clickAgree invokes it and replaces any block stored by
                // an earlier call.
                loginBlock = block
                AccountPolicyDialogFragment().also {
                    it.viewModel = this
                    it.register = register
                    it.show(
                            fragmentActivity.supportFragmentManager,
                            "AccountPolicyDialogFragment"
                    )
                }
            }
        }
    }
}
