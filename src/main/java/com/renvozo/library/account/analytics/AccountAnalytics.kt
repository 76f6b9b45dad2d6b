/*
 * Builds login-related analytics events for the account SDK and sends them through
 * Teemo.trackEvent. Every call passes 1 and EVENT_SOURCE as its first two arguments. All events
 * except those from webStatics start from the list built by the no-argument getCommonParams. That
 * list reads the mutable loginScene field, AccountStatisApi.enterSwitchProcess, the mainland login
 * plan and the abroad flag at send time, so they must be set before the event is sent. The
 * overloads of getCommonParams and getClickCommonParams add screen and optional fields, and each
 * public method adds its own keys before spreading the list into trackEvent.
 */
package com.renvozo.library.account.analytics

import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.observer.param.EventParam

/**
 * Apart from loginScene, this object holds no state. The public constants are values that callers
 * pass in as element or method names. The private ones name the events and keys that only this
 * object uses.
 */
object AccountAnalytics {
    const val AGREE = "agree"
    const val AREA_CODE = "area_code"
    const val AUTHORIZE = "authorize"
    const val AUTO_LOGIN = "auto_login"
    const val BACK = "back"
    const val CANCEL = "cancel"
    const val CANCEL_LOGIN = "cancel_login"
    const val CHANGE = "change"
    const val CHECK = "check"
    const val CLEAR = "clear"
    const val CLOSE = "close"
    const val DONE = "done"
    const val DROP_DOWN = "drop_down"
    const val EDIT = "edit"
    const val GET = "get"
    const val HELP = "help"
    const val HISTORY = "history"
    const val HOLD = "hold"
    const val KEY_BACK = "key_back"
    const val LOGIN = "login"
    const val LOGIN_AUTH = "login_auth"
    const val LOGIN_OTHER = "login_other"
    const val MORE = "more"
    const val NON_OPTIONAL = "non_optional"
    const val NO_EMAIL = "no_email"
    const val PHONE = "phone"
    const val PREFETCH_NUMBER = "prefetch_number"
    const val REGISTER = "register"
    const val RE_GET = "reget"
    /**
     * The SCREEN_TYPE_* values become the screen_type parameter, and SceneType.AD_HALF_SCREEN is
     * reported as SCREEN_TYPE_ACT_POP_UP. The private SCREEN_TYPE_POP_UP is used only by the two
     * dialog methods.
     */
    const val SCREEN_TYPE_ACT_POP_UP = "activity_pop_up"
    const val SCREEN_TYPE_FULL = "full"
    const val SCREEN_TYPE_HALF = "half"
    const val SSO = "sso"
    const val VOICE = "voice"
    private const val ACCOUNT_CLICK = "account_click"
    /**
     * Passed as the second argument of every trackEvent call in this object.
     */
    private const val EVENT_SOURCE = 1020
    private const val KEY_ENTER_PAGE = "scenes_enter"
    private const val LOGIN_RESULT = "login_result"
    private const val PAGE_ACCESS = "account_view"
    private const val SCREEN_TYPE_POP_UP = "pop_up"

    /**
     * Read by every getCommonParams call, and when null or empty no scenes_enter key is sent. It
     * keeps its value until reassigned, so every later event carries the same scene.
     */
    var loginScene: String? = null

    @JvmStatic
    fun analyticsGetVerifyCode(code: Int, accountSdkCodeType: Int, serviceType: String, registerProcess: Boolean) {
        // 暂不上报任何数据
    }

    /**
     * Failure overload: it passes no success bean, so is_register, uid and has_phone are left out.
     */
    @JvmStatic
    fun analyticsLoginResult(sceneType: SceneType, screenName: ScreenName, loginMethod: String, thirdAccounts: String?, error_code: Int) {
        analyticsLoginResult(sceneType, screenName, loginMethod, thirdAccounts, error_code, null)
    }

    /**
     * Success overload: error_code is always reported as 0.
     */
    @JvmStatic
    fun analyticsLoginResult(sceneType: SceneType, screenName: ScreenName, loginMethod: String, thirdAccounts: String?, loginSuccessBean: AccountSdkLoginSuccessBean) {
        analyticsLoginResult(sceneType, screenName, loginMethod, thirdAccounts, 0, loginSuccessBean)
    }

    @JvmStatic
    fun analyticsLoginResult(sceneType: SceneType, screenName: ScreenName, loginMethod: String, thirdAccounts: String?, error_code: Int, loginSuccessBean: AccountSdkLoginSuccessBean?) {
        // The when must cover every SceneType, so adding an enum value stops compilation here
        // until it is mapped.
        val screenType = when (sceneType) {
            SceneType.FULL_SCREEN -> SCREEN_TYPE_FULL
            SceneType.HALF_SCREEN -> SCREEN_TYPE_HALF
            SceneType.AD_HALF_SCREEN -> SCREEN_TYPE_ACT_POP_UP
        }
        val eventParams = getCommonParams(screenType, screenName)
        // A loginMethod of "silence" is reported as HISTORY. Any other value, an empty string
        // included, is sent as it is.
        if (loginMethod.equals("silence")) {
            eventParams.add(EventParam.Param("login_method", AccountAnalytics.HISTORY))
        } else {
            eventParams.add(EventParam.Param("login_method", loginMethod))
        }
        // login_platform is omitted for a null, empty or EMAIL platform value. The three operator
        // names are translated through MobileOperator.getStaticsOperatorName, and any other string
        // is sent unchanged. For example, thirdAccounts equal to MobileOperator.CMCC.operatorName
        // sends the statistics name for CMCC, not the raw operator name.
        if (!thirdAccounts.isNullOrEmpty() && thirdAccounts != AccountSdkPlatform.EMAIL.value) {

            if (thirdAccounts == MobileOperator.CUCC.operatorName) {
                eventParams.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
            } else if (thirdAccounts == MobileOperator.CMCC.operatorName) {
                eventParams.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
            } else if (thirdAccounts == MobileOperator.CTCC.operatorName) {
                eventParams.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
            } else {
                eventParams.add(EventParam.Param("login_platform", thirdAccounts))
            }
        }

        // error_code is always present as a decimal string, for example "0" from the success
        // overload.
        eventParams.add(EventParam.Param("error_code", error_code.toString()))
        loginSuccessBean?.let {
            // bool2String turns isRegister_process into "1" or "0".
            eventParams.add(EventParam.Param("is_register", bool2String(it.isRegister_process)))
            // uid is added only when the bean carries a user.
            it.user?.let {
                eventParams.add(EventParam.Param("uid", it.id.toString()))
            }
            // has_phone is added only when AccountSdkPlatform.isThirdPartAccount accepts the
            // platform string. Its value is "1" or "0", taken from
            // AccountSdkLoginThirdUtil.hasPhoneOnResponseData.
            if(AccountSdkPlatform.isThirdPartAccount(thirdAccounts)){
                val hasPhone = if(AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "1" else "0"
                eventParams.add(EventParam.Param("has_phone", hasPhone))

            }

        }
        // The parameters are spread as varargs in list order, so the common keys come first.
        val list = eventParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, LOGIN_RESULT, * list)
    }

    /**
     * Sends auth_result instead of login_result. Unlike analyticsLoginResult, login_method and uid
     * are each added only when non-empty, and uid comes in as a string rather than from a success
     * bean.
     */
    fun analyticsOAuthResult(sceneType: SceneType, screenName: ScreenName, module: String?, loginPlatform: String?, error_code: Int, uid: String?) {
        val screenType = when (sceneType) {
            SceneType.FULL_SCREEN -> SCREEN_TYPE_FULL
            SceneType.HALF_SCREEN -> SCREEN_TYPE_HALF
            SceneType.AD_HALF_SCREEN -> SCREEN_TYPE_ACT_POP_UP
        }
        val eventParams = getCommonParams(screenType, screenName)
        if (!module.isNullOrEmpty()) {
            // The same "silence" to history rewrite as in analyticsLoginResult, written with the
            // literal.
            if (module.equals("silence")) {
                eventParams.add(EventParam.Param("login_method", "history"))
            } else {
                eventParams.add(EventParam.Param("login_method", module))
            }
        }
        if (!uid.isNullOrEmpty()) {
            eventParams.add(EventParam.Param("uid", uid))
        }

        // The same platform mapping as in analyticsLoginResult: EMAIL and empty values are
        // skipped, and operator names are translated.
        if (!loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value) {
            if (loginPlatform == MobileOperator.CUCC.operatorName) {
                eventParams.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
            } else if (loginPlatform == MobileOperator.CMCC.operatorName) {
                eventParams.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
            } else if (loginPlatform == MobileOperator.CTCC.operatorName) {
                eventParams.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
            } else {
                eventParams.add(EventParam.Param("login_platform", loginPlatform))
            }
        }

        eventParams.add(EventParam.Param("error_code", error_code.toString()))
        val list = eventParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, "auth_result", * list)
    }

    /**
     * Encodes booleans as "1" or "0", the form every flag parameter in this object uses.
     */
    fun bool2String(boolValue : Boolean): String{
        return if(boolValue){
            "1"
        }else{
            "0"
        }
    }
/**
 *   用户访问具体页面统计
 * 参数：
 * scenes_enter:登录入口
 * screen_name: 访问页面类型
 *  platform_type: 上报平台默认值 app
 *  account_sdk_version:sdk版本号
 *  account_h5_version：账户sdk h5 版本
 *  scene:入口场景。应用间登录 = switch
 *  mainland_login_plan:内地登录方案
 *  abroad:是否国外版本 1 是   0 否
 */
    @JvmStatic
    fun accessPage(accessPage: AccountAccessPage) {
        // Common parameters come first, then whatever the page object adds through appendToList.
        // The list that appendToList returns is what gets sent.
        val eventParams = getCommonParams()
        val list = accessPage.appendToList(eventParams).toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, PAGE_ACCESS, * list)
    }

    /* 公共参数*/
    private fun getCommonParams(): ArrayList<EventParam.Param> {
        // Each call reads these values fresh, so a change to the login plan or the abroad flag
        // shows up in the next event.
        val loginPlan = AccountSdkConfig.getMainlandLoginPlan().toString()
        val arrayListOf = arrayListOf<EventParam.Param>(
            EventParam.Param("platform_type", "app"),
            EventParam.Param("account_sdk_version", "4.1.6"),
            EventParam.Param("account_h5_version", "4.8.0.0"),
            EventParam.Param("mainland_login_plan", loginPlan),
            EventParam.Param("abroad", bool2String(MTAccount.isAbroad()))
        )
        // scene=switch is added only while AccountStatisApi.enterSwitchProcess is true.
        if (AccountStatisApi.enterSwitchProcess) {
            arrayListOf.add(EventParam.Param("scene", "switch"))
        }

        //获取登录场景值
        loginScene?.let {
            // let has already excluded null, so this check only rejects an empty string.
            if (!it.isNullOrEmpty()) {
                arrayListOf.add(EventParam.Param(KEY_ENTER_PAGE, it))
            }
        }
        return arrayListOf
    }


    /**
     * Each optional field is added only when non-null, and carrier_name must also be non-empty.
     * screen_type comes straight from the string argument, not from a SceneType. The result and
     * OAuth methods pass only the two screen arguments, and accessDialogPage also passes isAgree
     * and currentAlert.
     */
    private fun getCommonParams(sceneType: String?, screenName: ScreenName?, isAgree: Boolean? = null, currentAlert: ScreenName? = null, carrierName: String? = null): ArrayList<EventParam.Param> {
        val arrayListOf = getCommonParams()
        sceneType?.let {
            arrayListOf.add(EventParam.Param("screen_type", sceneType))
        }
        screenName?.let {
            arrayListOf.add(EventParam.Param("screen_name", screenName.screenName))
        }
        isAgree?.let {
            arrayListOf.add(EventParam.Param("is_agree", bool2String(isAgree)))
        }
        currentAlert?.let {
            arrayListOf.add(EventParam.Param("current_alert", currentAlert.screenName))
        }
        carrierName?.let {
            if (!it.isNullOrEmpty()) {
                arrayListOf.add(EventParam.Param("carrier_name", carrierName))
            }
        }

        return arrayListOf
    }

    @JvmStatic
    fun webStatics(eventName: String, map: Map<String, String>) {
        // Builds its own list instead of calling getCommonParams, so these events carry no abroad,
        // h5 version, scene or scenes_enter keys. Caller entries come first. A caller key equal to
        // one of the fixed keys is appended twice, not replaced.
        val objects = ArrayList<EventParam.Param>()
        val keySet = map.keys
        for (key in keySet) {
            objects.add(EventParam.Param(key, map[key]))
        }
        objects.add(EventParam.Param("platform_type", "app"))
        objects.add(EventParam.Param("account_sdk_version", "4.1.6"))
        val loginPlan = AccountSdkConfig.getMainlandLoginPlan().toString()
        objects.add(EventParam.Param("mainland_login_plan", loginPlan))
        val list = objects.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, eventName, * list)
    }

    @JvmStatic
    fun analyticsStatics(eventName: String, screenType: String? = null, screenName: ScreenName? = null, map: Map<String, String>) {

        val objects = getCommonParams(screenType, screenName)
        val keySet = map.keys
        for (key in keySet) {
            objects.add(EventParam.Param(key, map[key]))
        }
        val list = objects.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, eventName, * list)
    }


    /**
     *  用户点击具体事件统计
     */
    @JvmStatic
    @JvmOverloads
    fun userClick(sceneType: SceneType, screenName: ScreenName, elementName: String, isAgree: Boolean? = null, carrierName: String? = null, currentAlert: ScreenName? = null, loginMethod: String? = null, loginPlatform: String? = null) {

        // The branch only picks the screen-type string; every branch passes the other arguments
        // through unchanged.
        val arrayList = when (sceneType) {
            SceneType.AD_HALF_SCREEN -> {
                val clickCommonParams = getClickCommonParams(SCREEN_TYPE_ACT_POP_UP, screenName, elementName, isAgree, carrierName, currentAlert)
                clickCommonParams
            }
            SceneType.HALF_SCREEN -> {
                val clickCommonParams = getClickCommonParams(SCREEN_TYPE_HALF, screenName, elementName, isAgree, carrierName, currentAlert)
                clickCommonParams
            }
            SceneType.FULL_SCREEN -> {
                val clickCommonParams = getClickCommonParams(SCREEN_TYPE_FULL, screenName, elementName, isAgree, carrierName, currentAlert)
                clickCommonParams
            }
        }

        // login_method is sent raw here, with no "silence" rewrite.
        if (!loginMethod.isNullOrEmpty()) {
            arrayList.add(EventParam.Param("login_method", loginMethod))
        }
        // The same EMAIL exclusion and operator translation as in the result methods.
        if (!loginPlatform.isNullOrEmpty() && loginPlatform != AccountSdkPlatform.EMAIL.value) {
            if (loginPlatform == MobileOperator.CUCC.operatorName) {
                arrayList.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CUCC)))
            } else if (loginPlatform == MobileOperator.CMCC.operatorName) {
                arrayList.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CMCC)))
            } else if (loginPlatform == MobileOperator.CTCC.operatorName) {
                arrayList.add(EventParam.Param("login_platform", MobileOperator.getStaticsOperatorName(MobileOperator.CTCC)))
            } else {
                arrayList.add(EventParam.Param("login_platform", loginPlatform))
            }
        }
        val array = arrayList.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, * array)

    }

    /**
     * The three userClickIn* methods differ only in their fixed screen type. login_app_name is
     * added only for a non-empty loginApp.
     */
    @JvmStatic
    @JvmOverloads
    fun userClickInADLoginScreen(screenName: ScreenName, elementName: String, isAgree: Boolean? = null, carrierName: String? = null, currentAlert: ScreenName? = null, loginApp: String? = null) {
        val clickCommonParams = getClickCommonParams(SCREEN_TYPE_ACT_POP_UP, screenName, elementName, isAgree, carrierName, currentAlert)
        if (!loginApp.isNullOrEmpty()) {
            clickCommonParams.add(EventParam.Param("login_app_name", loginApp))
        }
        val list = clickCommonParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, * list)
    }

    @JvmStatic
    @JvmOverloads
    fun userClickInFullScreen(screenName: ScreenName, elementName: String, isAgree: Boolean? = null, carrierName: String? = null, currentAlert: ScreenName? = null, loginApp: String? = null) {
        val clickCommonParams = getClickCommonParams(SCREEN_TYPE_FULL, screenName, elementName, isAgree, carrierName, currentAlert)
        if (!loginApp.isNullOrEmpty()) {
            clickCommonParams.add(EventParam.Param("login_app_name", loginApp))
        }
        val list = clickCommonParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, * list)
    }

    @JvmStatic
    @JvmOverloads
    fun userClickInHalfScreen(screenName: ScreenName, elementName: String, isAgree: Boolean? = null, carrierName: String? = null, currentAlert: ScreenName? = null, loginApp: String? = null) {
        val clickCommonParams = getClickCommonParams(SCREEN_TYPE_HALF, screenName, elementName, isAgree, carrierName, currentAlert)
        if (!loginApp.isNullOrEmpty()) {
            clickCommonParams.add(EventParam.Param("login_app_name", loginApp))
        }
        val list = clickCommonParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, * list)
    }

    /**
     * Builds the same parameters as accessPage but sends them as ACCOUNT_CLICK instead of the
     * page-view event.
     */
    @JvmStatic
    fun userClick(accessPage: AccountAccessPage) {
        val eventParams = getCommonParams()
        val list = accessPage.appendToList(eventParams).toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, * list)
    }

    /**
     * Uses the pop-up screen type. isAgree is non-null here, so is_agree is always sent.
     */
    @JvmStatic
    fun userClickInDialog(screenName: ScreenName, elementName: String, isAgree: Boolean, currentPage: String) {
        val clickCommonParams = getClickCommonParams(SCREEN_TYPE_POP_UP, screenName, elementName, isAgree, currentPage)
        val list = clickCommonParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, ACCOUNT_CLICK, * list)

    }

    /**
     * The page-view counterpart of userClickInDialog: it always sends is_agree and adds
     * current_alert only when non-null.
     */
    @JvmStatic
    fun accessDialogPage(screenName: ScreenName, isAgree: Boolean, currentAlert: ScreenName?) {
        val commonParams = getCommonParams(SCREEN_TYPE_POP_UP, screenName, isAgree, currentAlert)
        val list = commonParams.toTypedArray()
        Teemo.trackEvent(1, EVENT_SOURCE, PAGE_ACCESS, * list)
    }

    /**
     * screen_type, screen_name and element_name are always present. carrier_name needs a non-empty
     * string, while is_agree and current_alert only need to be non-null. getCommonParams returns a
     * new ArrayList on each call, so callers can append to the result without affecting other
     * events.
     */
    @JvmStatic
    fun getClickCommonParams(sceneType: String, screenName: ScreenName, elementName: String, isAgree: Boolean?, carrierName: String?, currentAlert: ScreenName? = null): ArrayList<EventParam.Param> {
        val params = getCommonParams()
        params.add(EventParam.Param("screen_type", sceneType))
        params.add(EventParam.Param("screen_name", screenName.screenName))
        params.add(EventParam.Param("element_name", elementName))
        if (!carrierName.isNullOrEmpty()) {
            params.add(EventParam.Param("carrier_name", carrierName))
        }
        if (isAgree != null) {
            params.add(EventParam.Param("is_agree", bool2String(isAgree)))
        }

        if (currentAlert != null) {
            params.add(EventParam.Param("current_alert", currentAlert.screenName))
        }
        return params
    }


}
