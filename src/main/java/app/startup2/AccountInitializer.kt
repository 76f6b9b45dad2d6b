/*
 * Configures and starts the account SDK at app startup, then listens for its events and
 * republishes a login that is already stored. Environment, region, device ID and channel are
 * resolved first and fed into MTAccount setters and an AccountInitInfo builder, which also sets
 * the agreement links, country code, login UI and disabled login platforms. MTAccount.init runs
 * before the event handler is subscribed, and the stored-login emission comes after that. Any
 * exception stops the remaining steps and is only logged.
 */
package app.startup2

import android.app.Application
import account.AccountManager
import account.RegionResolver
import com.renvozo.library.account.bean.AccountSdkAgreementBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AccountInitInfo
import com.renvozo.library.account.open.DeviceMessage
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.OnPrivacyStateListener
import com.renvozo.library.account.open.PublishStatus
import com.renvozo.library.account.util.AccountUIClient
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.eva.Eva
import com.renvozo.belrovio.R
import com.renvozo.belrovio.foundation.application.CoreApplication
import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import com.renvozo.belrovio.foundation.privacy.PolicyUrls
import env.AppEnvHolder
import logging.PugLogger
import account.AccountChangeEvent

/**
 * 账号系统初始化器
 *
 * 初始化 MTAccount SDK、配置登录 UI、注册登录事件监听，
 * 以及同步已存储的登录状态。
 */
class AccountInitializer : AppInitializer {

    override fun initialize(application: Application) {
        try {
            // 1. 设置环境
            val apiEnv = when (AppEnvHolder.currentEnv) {
                Env.PRE -> 1
                Env.BETA -> 2
                Env.RELEASE -> 0
            }
            MTAccount.setAPIEnv(apiEnv)

            // 2. 设置海外节点
            val isCN = RegionResolver.getRegion().equals("CN", ignoreCase = true)
            MTAccount.setAbroad(!isCN)

            // 3. 设置 GID（设备标识）
            val gid = runCatching { Teemo.getGid() }.getOrDefault("")
            MTAccount.setGid(gid)

            // 4. 获取渠道（失败时使用默认渠道）
            var channel = "belrovio_android"
            try {
                // An exception from Eva is logged and also keeps the default, so init goes on.
                val evaChannel = Eva.getChannelConfig(CoreApplication.appContext).channel
                // A null Eva channel keeps the default "belrovio_android".
                if (evaChannel != null) {
                    channel = evaChannel
                }
            } catch (e: Exception) {
                PugLogger.warn("ChannelManager", "获取 Eva 渠道失败，使用默认渠道: belrovio_android")
            }

            // 5. 配置设备信息
            val deviceMessage = DeviceMessage(gid)

            // 6. 构建初始化参数
            val initInfo = AccountInitInfo.Builder(channel, deviceMessage)
                .setAgreement(
                    AccountSdkAgreementBean(
                        application,
                        PolicyUrls.buildPolicyUrl(PolicyDocument.USER_AGREEMENT),
                        PolicyUrls.buildPolicyUrl(PolicyDocument.PRIVACY_POLICY)
                    ),
                    AccountPrivacyListener()
                )
                .setCountryCode(RegionResolver.getRegion())
                .setClientUI(buildAccountUiClient(application))
                .setLogEnable(true, true)
                .setPublishStatus(
                    if (AppEnvHolder.currentEnv == Env.RELEASE) PublishStatus.RELEASE
                    else PublishStatus.ALPHA
                )
                // 配置登录能力
                .setSupportSSOLogin(true)          // 支持SSO登录
                .setOneKeyLoginSupported(true)      // 支持一键登录
                .setHistoryLoginSupported(true)     // 支持历史登录
                .setSupportNewSign(true)            // 支持新签名方案
                // 禁用不需要的登录平台
                .setPlatformDisable(
                    AccountSdkPlatform.QQ,
                    AccountSdkPlatform.SINA,
                    AccountSdkPlatform.WECHAT,
                    AccountSdkPlatform.FACEBOOK,
                    AccountSdkPlatform.GOOGLE,
                    AccountSdkPlatform.EMAIL,
                    AccountSdkPlatform.YY_LIVE,
                    AccountSdkPlatform.APPLE,
                    AccountSdkPlatform.HUAWEI,
                    AccountSdkPlatform.CN_CYBER_IDENTITY,
                    AccountSdkPlatform.TAOBAO
                )
                .build()

            // If init throws, the catch below skips listener registration and the login sync, so
            // no event handler is subscribed.
            MTAccount.init(application, initInfo)

            // 7. 注册登录事件监听
            MTAccount.subscribe().observeForever(AccountEventHandler())

            // 8. 同步已存储的登录状态
            if (AccountManager.isLogin()) {
                // Emits LoginSuccess for a login kept from a previous run without calling
                // handleLoginSuccess, which the event handler does for a fresh login.
                AccountManager.loginEvents.tryEmit(AccountChangeEvent.LoginSuccess)
            }

            PugLogger.debug("AccountInitializer", "MTAccount SDK 初始化完成")
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so app startup continues without the account
            // SDK.
            PugLogger.error("AccountInitializer", "MTAccount SDK 初始化失败", e)
        }
    }

    private fun buildAccountUiClient(application: Application): AccountUIClient {
        // Builds an android.resource URI from the package name and the numeric drawable ID, so the
        // SDK can load the app logo as a URL.
        val logoUri = "android.resource://${application.packageName}/${R.drawable.belrovio_logo}"
        return AccountUIClient.Builder()
            .setSupportMaterialDesign(true)
            .setShowCanGoBackIcon(true)
            .setLoginLogoUrl(logoUri)
            .build()
    }

    /**
     * 隐私协议监听
     */
    private class AccountPrivacyListener : OnPrivacyStateListener {
        /**
         * Always reports the agreement as accepted, and agree() records nothing.
         */
        override fun isAgreed(): Boolean = true
        override fun agree() {}
    }
}
