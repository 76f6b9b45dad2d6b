package subscription.config

import android.content.Context
import api.model.RedeemPrefixData
import com.renvozo.library.talnenix.TalneNixAppOptions

/**
 * TalneNix 业务配置（渠道、版本、设备ID、开关、回调等）
 */
object TalneNixConfig {
    /**
     * Null until assigned, so every reader must handle the unset case.
     */
    var context: Context? = null
    var channelId: String = ""
    var deviceId: String = ""
    var appVersion: String = ""
    var webViewVersion: String = ""
    var apiEnvironment: TalneNixAppOptions.ApiEnvironment = TalneNixAppOptions.ApiEnvironment.ONLINE
    var userIdAccessToken: String = ""
    var sessionToken: String = ""
    var privacyControl: Boolean = true
    var autoRefresh: Boolean = true
    /** 为 true 时 [isEnabled] 返回 false */
    var disabled: Boolean = false
    var debugMode: Boolean = false
    var logEnabled: Boolean = true
    var sessionExpireTime: Long = 0
    var privacyUrl: String = ""
    var apiHost: String = ""
    var apiPath: String = ""
    var redeemPrefixData: RedeemPrefixData? = null
    var initialized: Boolean = false

    /** The logged-in account's id; blank while nobody is logged in (requests then go for the device). */
    var accountId: String = ""
    var gid: String = ""
    var registerCountryCode: String = ""
    var appId: String = ""
    var defaultAppId: String = ""
    var appReturnUrl: String = ""
    var paymentReturnUrl: String = ""
    var billingClientReadyInterrupt: Boolean = false

    /** Google Play billing (the store is not served here, so it stays off). */
    var iabEnabled: Boolean = false
    var iabToken: String = ""
    var iabKey: String = ""
    var iabPayload: Boolean = false
    var isGoogleChannel: Boolean = false
    /** The kind of account the host signs in with for a store login; empty when it has none. */
    var accountIdType: String = ""
    var isTestMode: Boolean = false
    var isStandaloneRelease: Boolean = false
    var sandbox: Boolean = false
    var isGooglePlayApp: Boolean = false
    var isChannelSceneEnabled: Boolean = false
    var countryCode: String = ""
    var iabProductId: String = ""
    var isSub: Boolean = false
    var googleAccountCountry: String = ""
    var isDomesticGoogleChannel: Boolean = false
    /** Lets a window pay before login; off, so paying asks for login first. */
    var isSilentLoginEnable: Boolean = false
    /** Asks for login before a page's pay even where the SDK is disabled. */
    var isForceLoginCheck: Boolean = false
    var expectedLanguage: String = ""
    var environment: TalneNixAppOptions.ApiEnvironment = TalneNixAppOptions.ApiEnvironment.ONLINE
    /** The pay channel of the payment in progress: alipay, wechat, huabei or antom. */
    var channelName: String = ""
    var returnUrl: String = ""
    /** Guards against launching a payment twice within 10 s. */
    var inProgress: Boolean = false
    var lastAttemptTime: Long = 0
    var overseas: Boolean = false
    /** The windows' language: zh-Hans, zh-Hant, en, ... */
    var language: String = ""
    /** Reset by every init. */
    var ready: Boolean = false
    /** The bind id of an order in progress; cleared when a new order starts. */
    var pendingBindId: String = ""

    fun isSandboxEnv(): Boolean = sandbox

    /**
     * Only disabled is consulted; initialized and the other fields do not affect the result.
     */
    fun isEnabled(): Boolean = !disabled
}
