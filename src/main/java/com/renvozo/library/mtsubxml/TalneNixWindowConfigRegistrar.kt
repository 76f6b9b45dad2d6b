/*
 * Registers a window config under a key. It copies the caller's TalneNixWindowConfig into a
 * TalneNixWindowConfigForServe, stores that in ServeConfigCache and remembers the config's
 * callback. openRedeemCodeDialog reads these maps and stops with a debug message when nothing is
 * registered, so registration has to come first. A URL scheme handler is registered only on the
 * first call.
 */
package com.renvozo.library.mtsubxml

import app.account.AccountServiceImpl

import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.webview.mtscript.UrlScript
import app.subscribe.SubscribeSchemeHandler
import subscription.config.TalneNixConfig
import cache.ServeConfigCache

object TalneNixWindowConfigRegistrar {

    @JvmStatic
    fun registerConfig(config: TalneNixWindowConfig, key: String) {
        // The map key is the key followed by the app id digits, so key "shop" with app id 42 gives
        // "shop42". An empty key is stored under DEFAULT_KEY instead and also sets the default app
        // id.
        var configId = "$key${config.appId}"
        if (key.isEmpty()) {
            configId = ServeConfigCache.DEFAULT_KEY
            TalneNixConfig.defaultAppId = config.appId.toString()
        } else {
            // Only non-empty keys are recorded in configKeys and themePaths, and themePaths is
            // keyed by the bare key without the app id.
            ServeConfigCache.configKeys.add(key)
            ServeConfigCache.themePaths.put(key, config.themePath)
        }

        val serveConfig = TalneNixWindowConfigForServe()
        serveConfig.appId = config.appId
        serveConfig.themePathInt = config.themePath
        serveConfig.vipGroupId = config.vipGroupId
        serveConfig.entranceBizCode = config.entranceBizCode
        // Image fields are stored in their toString() form rather than as the original values.
        serveConfig.headBackgroundImage = config.headBackgroundImage.toString()
        serveConfig.alertBackgroundImage = config.alertBackgroundImage.toString()
        serveConfig.headBackgroundImageForMYWindows = config.headBackgroundImageForMYWindows.toString()
        serveConfig.vipCenterBackgroundImage = config.vipCenterBackgroundImage.toString()
        serveConfig.vipManagerImage = config.vipManagerImage.toString()
        serveConfig.isFillBigData = config.isFillBigData
        serveConfig.vipWindowCallback = config.vipWindowCallback
        serveConfig.isFillBigDataAll = config.isFillBigDataAll
        serveConfig.entranceBizCodeGroup = config.entranceBizCodeGroup
        serveConfig.vipLogoImage = config.vipLogoImage.toString()
        serveConfig.contactUsViewVisible = config.contactUsViewVisible
        serveConfig.friendBuyViewVisible = config.friendBuyViewVisible
        serveConfig.duoPlanViewVisible = config.duoPlanViewVisible
        serveConfig.studentOfferViewVisible = config.studentOfferViewVisible
        serveConfig.friendBuyColor = config.friendBuyColor
        serveConfig.duoPlanColor = config.duoPlanColor
        serveConfig.studentOfferColor = config.studentOfferColor
        serveConfig.faqViewVisible = config.faqViewVisible
        serveConfig.featurePricingViewVisible = config.featurePricingViewVisible
        serveConfig.redeemCodeViewVisible = config.redeemCodeViewVisible
        serveConfig.paySucceedDialogInvisible = config.paySucceedDialogInvisible
        serveConfig.renewalManagementVisible = config.renewalManagementVisible
        serveConfig.vipPrivacyVisible = config.vipPrivacyVisible
        serveConfig.serviceViewVisible = config.serviceViewVisible
        serveConfig.retainDialogVisible = config.retainDialogVisible
        serveConfig.vipAgreementVisible = config.vipAgreementVisible
        serveConfig.discountAnimation = config.discountAnimation
        serveConfig.googleToken = config.googleToken
        serveConfig.useRedeemCodeSuccessImage = config.useRedeemCodeSuccessImage.toString()
        serveConfig.useRedeemCodeUserBackgroundImage = config.useRedeemCodeUserBackgroundImage.toString()
        serveConfig.activityId = config.activityId

        // Only SIMPLE maps to 1, and every other banner style becomes 2.
        if (config.bannerType == TalneNixWindowConfig.BannerStyleType.SIMPLE) {
            serveConfig.bannerType = 1
        } else {
            serveConfig.bannerType = 2
        }

        serveConfig.subPayDialogStyleType = config.subPayDialogStyleType
        serveConfig.payCheckDelayTime = config.payCheckDelayTime
        serveConfig.payDialogOkCountDown = config.payDialogOkCountDown
        serveConfig.isShowPayWindowByNewActivity = config.isShowPayWindowByNewActivity
        serveConfig.isOversea = config.isOversea
        serveConfig.functionModel.functionCode = config.functionCode
        serveConfig.functionModel.functionCount = config.functionCount

        serveConfig.mdBackgroundImage = config.mdBackgroundImage.toString()

        serveConfig.isDarkModel = config.isDarkModel
        serveConfig.vipAgreementUrl = config.vipAgreementUrl
        serveConfig.cutoutAgreementUrl = config.cutoutAgreementUrl
        serveConfig.retainDialogPics = config.retainDialogPics
        serveConfig.upLevelImage = config.upLevelImage
        serveConfig.pointArgs = config.pointArgs
        serveConfig.meidouIcon = config.meidouIcon
        serveConfig.meidouIconM = config.meidouIconM
        serveConfig.meidouIconL = config.meidouIconL
        serveConfig.meidouIconS = config.meidouIconS
        serveConfig.giftImage1 = config.giftImage1
        serveConfig.giftImage2 = config.giftImage2

        // -1 means no pay-window header was given, so the general header image is used. This
        // writes back into the caller's config object, not just into the serve copy.
        if (config.headBackgroundImageForPayWindows == -1) {
            config.headBackgroundImageForPayWindows = config.headBackgroundImage
        }
        serveConfig.headBackgroundImageForPayWindows =
            config.headBackgroundImageForPayWindows.toString()

        serveConfig.vipWindowCallback = config.vipWindowCallback

        serveConfig.pointArgs = config.pointArgs
        // A second registration with the same key and app id replaces the stored serve config.
        ServeConfigCache.serveConfigs.put(configId, serveConfig)

        val callback = config.vipWindowCallback
        if (callback != null) {
            // Callbacks are keyed by the key plus the app id even when the key is empty. With an
            // empty key the callback is stored under the app id digits alone, not under
            // DEFAULT_KEY.
            ServeConfigCache.vipWindowCallbacks.put("$key${config.appId}", callback)
        }


        // getAndSet returns the previous flag, so only the first registration goes on to register
        // the scheme handler, and later calls stop here.
        if (ServeConfigCache.initialized.getAndSet(true)) {
            return
        }
        UrlScript.register(SubscribeSchemeHandler())
    }
}
