/*
 * Collects the shared parameters reported with account-center page events and login and logout
 * events. An instance starts with a scene type and screen name, and optional fields are then set
 * through chained setters that change this instance and return it. appendToList copies only the
 * fields that are set and non-empty into a list the caller supplies. Because this is a data class,
 * equals and hashCode use only sceneType and screenName, so two instances that differ only in
 * chained fields compare equal.
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.analytics.base.observer.param.EventParam
import com.renvozo.library.analytics.base.observer.param.EventParam.Param

/**
 * 账户中心界面流程埋点和登录登出事件埋点公共上报参数
 */
data class AccountAccessPage(val sceneType: String , val screenName: ScreenName?){

    /**
     * 是否同意隐私政策
     */
    private var agreePolicy: Boolean? = null

    /**
     * 当前所在最上层界面
     */
    private var currentPage: ScreenName? = null

    /**
     * 手机号登录，运营商名称
     */
    private var carrierName: String? = null

    /**
     * 用户是否处于首次进入账户中心的页面
     */
    private var firstPage: Boolean? = null

    /**
     * 是否为登录过程经过流程
     */
    private var loginProcess: Boolean? = null

    /**
     * 进入该流程的场景
     */
    private var loginScene: String? = null

    /**
     * 弹窗按钮名称
     */
    private var elementName: String? = null

    /**
     * 登录方式 电信 联通 共享 移动 邮箱 微信 QQ 微博
     */
    private var loginMethod: String? = null

    /**
     *登录第三方平台 /登录运营商
     */
    private var loginPlatform: String? = null


    /**
     * Maps the enum to its reported string, for example HALF_SCREEN becomes "half"; the when is
     * used as a value with no else branch, so every SceneType value needs a mapping here.
     */
    constructor(sceneType: SceneType, screenName: ScreenName?) : this(
        sceneType = when (sceneType) {
            SceneType.FULL_SCREEN -> "full"
            SceneType.HALF_SCREEN -> "half"
            SceneType.AD_HALF_SCREEN -> "activity_pop_up"
        },
        screenName = screenName
    )

    /**
     * @param agreePolicy 是否同意隐私政策
     */
    fun agreePolicy(agreePolicy: Boolean?): AccountAccessPage {
        // Passing null clears the field, so it is left out of appendToList.
        this.agreePolicy = agreePolicy
        return this
    }

    /**
     * @param currentPage 当前所在最上层界面
     */
    fun currentPage(currentPage: ScreenName?): AccountAccessPage {
        this.currentPage = currentPage
        return this
    }

    /**
     * @param carrierName 登录页手机号，来源运营商名称
     */
    fun carrierName(carrierName: String?): AccountAccessPage {
        this.carrierName = carrierName
        return this
    }

    /**
     * @param firstPage 用户是否处于首次进入账户中心的页面
     */
    fun firstPage(firstPage: Boolean?): AccountAccessPage {
        this.firstPage = firstPage
        return this
    }

    /**
     * @param loginProcess 是否为登录过程经过流程
     */
    fun loginProcess(loginProcess: Boolean): AccountAccessPage {
        // This parameter is non-null, so once set, the field cannot be cleared back to "not
        // reported".
        this.loginProcess = loginProcess
        return this
    }

    /**
     * @param loginScene 进入该流程的场景
     */
    fun loginScene(loginScene: String?): AccountAccessPage {
        this.loginScene = loginScene
        return this
    }

    /**
     * @param  elementName  弹窗按钮名称
     */
    fun elementName(elementName: String): AccountAccessPage {
        this.elementName = elementName
        return this
    }

    /**
     * @param  loginMethod  登录方式 电信 联通 共享 移动 邮箱 微信 QQ 微博
     */
    fun loginMethod(loginMethod: String): AccountAccessPage {
        this.loginMethod = loginMethod
        return this
    }

    /**
     * @param  loginPlatform  登录第三方平台 /登录运营商
     */
    fun loginPlatform(loginPlatform: String): AccountAccessPage {
        this.loginPlatform = loginPlatform
        return this
    }


    /**
     * 是否从账户启动的首页
     */
    fun isFirstPage(): Boolean {
        // A null firstPage counts as false.
        return firstPage == true
    }

    /**
     * 装填公共上报字段
     */
    fun appendToList(commonParams: ArrayList<EventParam.Param>): ArrayList<EventParam.Param> {
        // The secondary constructor always yields a non-empty value, so only the primary
        // constructor can skip this key.
        if (sceneType.isNotEmpty()) {
            commonParams.add(Param("screen_type", sceneType))
        }
        screenName?.let {
            // The enum's string is reported, not the constant's name.
            commonParams.add(Param("screen_name", screenName?.screenName))
        }

        agreePolicy?.let {
            // False is still reported; only a null agreePolicy is omitted.
            commonParams.add(Param("is_agree", AccountAnalytics.bool2String(it)))
        }

        currentPage?.let {
            // The top-most page is reported under the key current_alert.
            commonParams.add(Param("current_alert", currentPage?.screenName))
        }
        // Null and empty strings are both omitted.
        if (!carrierName.isNullOrEmpty()) {
            commonParams.add(Param("carrier_name", carrierName))
        }

        firstPage?.let {
            commonParams.add(Param("first_page", AccountAnalytics.bool2String(firstPage!!)))
        }

        loginProcess?.let {
            commonParams.add(Param("is_login_process", AccountAnalytics.bool2String(loginProcess!!)))
        }

        if (!loginScene.isNullOrEmpty()) {
            commonParams.add(Param("scenes_enter", loginScene))
        }

        if (!elementName.isNullOrEmpty()) {
            commonParams.add(Param("element_name", elementName))
        }

        if (!loginMethod.isNullOrEmpty()) {
            commonParams.add(Param("login_method", loginMethod))
        }

        // login_platform is handled last because its branches return early; any key added after
        // this block would be skipped for email and operator logins.
        if (loginPlatform.isNullOrEmpty().not()) {
            // For an email login, login_platform is left out while every key added above is kept.
            if (loginPlatform == AccountSdkPlatform.EMAIL.value
            ) {
                //邮箱的登录方式，不上报loginPlatform
                return commonParams
            }

            if (loginPlatform == MobileOperator.CUCC.operatorName) {
                // A matching operator name is replaced with its statistics name, so CUCC is
                // reported as getStaticsOperatorName(CUCC) rather than the raw operatorName.
                commonParams.add(Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
                return commonParams
            }

            if (loginPlatform == MobileOperator.CMCC.operatorName) {
                commonParams.add(Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
                return commonParams
            }

            if (loginPlatform == MobileOperator.CTCC.operatorName) {
                commonParams.add(Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
                return commonParams
            }
            // Platforms that match neither email nor a known operator are reported unchanged.
            commonParams.add(Param("login_platform", loginPlatform))
        }


        // Returns the same list the caller passed in, now with the keys appended.
        return commonParams
    }

}
