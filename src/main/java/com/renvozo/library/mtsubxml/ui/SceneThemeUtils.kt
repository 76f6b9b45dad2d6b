/*
 * Switches a window config to the theme of a business scene, looking up per-scene server configs
 * and theme paths in ServeConfigCache. applySceneInfo takes the scene and entrance codes from an
 * entrance category entry and hands the scene to applySceneTheme. On its first call for a config,
 * applySceneTheme saves the current theme as the default. It then picks a source config and theme
 * key, copies the source's theme fields in through applyThemeConfig while keeping caller-owned
 * fields, and records the scene and key in the config's point arguments. The Boolean result tells
 * the caller whether anything may have changed.
 */
package com.renvozo.library.mtsubxml.ui

import cache.ServeConfigCache
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import api.model.EntranceCategoryConfigListByGroupData

object SceneThemeUtils {

    /**
     * A null entranceConfig or a blank sceneBizCode switches back to the saved default theme. The
     * entrance code is written after applySceneTheme, which restores the caller's previous
     * entranceBizCode, so a non-blank code from the entry wins and a blank one leaves the old code
     * in place. The result reflects only the theme switch, not whether the entrance code changed.
     */
    @JvmStatic
    fun applySceneInfo(
            config: TalneNixWindowConfigForServe,
            entranceConfig: EntranceCategoryConfigListByGroupData.CategoryConfigList?
    ): Boolean {
        val sceneBizCode = entranceConfig?.sceneBizCode.orEmpty()
        val sceneChanged = applySceneTheme(config, sceneBizCode)

        val entranceBizCode = entranceConfig?.entranceBizCode.orEmpty().takeIf { it.isNotBlank() }
        if (entranceBizCode != null) {
            config.entranceBizCode = entranceBizCode
        }

        return sceneChanged
    }

    /**
     * Returns true if a source config was applied or if the theme key or path differs from what
     * config held after that step. Example: scene " vip " with appId "7" looks up "vip7" first,
     * then "vip". If that entry has themeKey "dark", the target is "dark", and its path comes from
     * themePaths["dark"], else from the entry's own themePathInt, else from the saved default
     * path.
     */
    @JvmStatic
    fun applySceneTheme(config: TalneNixWindowConfigForServe, sceneBizCode: String): Boolean {
        // Remember the original theme once, so scenes without their own config can fall back to it
        if (!config.hasSceneThemeDefault) {
            config.sceneThemeDefaultKey = config.themeKey
            config.sceneThemeDefaultPathInt = config.themePathInt
            config.sceneDefaultConfig = copyThemeConfig(config)
            // Because the flag is checked first, the snapshot is taken only once per config, so
            // later calls fall back to this first theme and not to whichever scene was applied
            // last.
            config.hasSceneThemeDefault = true
        }

        // Trimming means " vip " and "vip" pick the same cache entries and are recorded
        // identically in pointArgs.
        val normalizedScene = sceneBizCode.trim()
        val serveConfig = if (normalizedScene.isBlank()) {
            null
        } else {
            val serveConfigs = ServeConfigCache.serveConfigs
            // An app-specific key, made of the scene code followed by appId, takes precedence over
            // the plain scene key.
            serveConfigs["$normalizedScene${config.appId}"]
                    ?: serveConfigs[normalizedScene]
        }

        // Key priority is the server config's non-blank themeKey, then the scene code itself if
        // ServeConfigCache.themePaths knows it, then the saved default key. A blank scene has no
        // serveConfig, so the first branch is skipped for it.
        val targetThemeKey = when {
            !serveConfig?.themeKey.isNullOrBlank() -> serveConfig?.themeKey.orEmpty()
            ServeConfigCache.themePaths.containsKey(normalizedScene) -> normalizedScene
            else -> config.sceneThemeDefaultKey
        }
        // The server config's own path is used only when its themeKey is the chosen key, so a path
        // from one theme is never paired with another theme's key.
        val themePathInt = ServeConfigCache.themePaths[targetThemeKey]
                ?: serveConfig?.takeIf { it.themeKey == targetThemeKey && targetThemeKey.isNotBlank() }?.themePathInt
                ?: config.sceneThemeDefaultPathInt

        // With no server config for the scene, the default snapshot is applied again, so fields
        // changed by an earlier scene are undone.
        val sourceConfig = serveConfig ?: config.sceneDefaultConfig
        val serveChanged = sourceConfig?.let { source ->
            // Values owned by the caller survive the theme switch
            val appId = config.appId
            val entranceBizCode = config.entranceBizCode
            val vipWindowCallback = config.vipWindowCallback
            val bizCodeByTabs = config.bizCodeByTabs
            val userLayerCode = config.userLayerCode
            val closeUserLayer = config.closeUserLayer
            val callerType = config.callerType
            val appScene = config.appScene
            val pointArgs = config.pointArgs
            val hasSceneThemeDefault = config.hasSceneThemeDefault
            val sceneThemeDefaultKey = config.sceneThemeDefaultKey
            val sceneThemeDefaultPathInt = config.sceneThemeDefaultPathInt
            val sceneDefaultConfig = config.sceneDefaultConfig
            val defaultProductSelections = config.defaultProductSelections
            val defaultProductId = config.defaultProductId
            val rechargeEntranceBizCode = config.rechargeEntranceBizCode
            val meidouEntityId = config.meidouEntityId
            val meiyeEntityId = config.meiyeEntityId
            val purchaseWindowDefaultProductId = config.purchaseWindowDefaultProductId
            val purchaseWindowSelectIndex = config.purchaseWindowSelectIndex
            val purchaseWindowAccountLayoutVisible = config.purchaseWindowAccountLayoutVisible

            // applyThemeConfig also overwrites appId, entranceBizCode, vipWindowCallback, the
            // user-layer fields, callerType, appScene and pointArgs with the source's values.
            // Writing the saved values back right after keeps them the caller's, so only theme
            // fields change. The scene-default and product-selection fields are saved too, though
            // applyThemeConfig doesn't assign them.
            applyThemeConfig(config, source)

            config.appId = appId
            config.entranceBizCode = entranceBizCode
            config.vipWindowCallback = vipWindowCallback
            config.bizCodeByTabs = bizCodeByTabs
            config.userLayerCode = userLayerCode
            config.closeUserLayer = closeUserLayer
            config.callerType = callerType
            config.appScene = appScene
            config.pointArgs = pointArgs
            config.hasSceneThemeDefault = hasSceneThemeDefault
            config.sceneThemeDefaultKey = sceneThemeDefaultKey
            config.sceneThemeDefaultPathInt = sceneThemeDefaultPathInt
            config.sceneDefaultConfig = sceneDefaultConfig
            config.defaultProductSelections = defaultProductSelections
            config.defaultProductId = defaultProductId
            config.rechargeEntranceBizCode = rechargeEntranceBizCode
            config.meidouEntityId = meidouEntityId
            config.meiyeEntityId = meiyeEntityId
            config.purchaseWindowDefaultProductId = purchaseWindowDefaultProductId
            config.purchaseWindowSelectIndex = purchaseWindowSelectIndex
            config.purchaseWindowAccountLayoutVisible = purchaseWindowAccountLayoutVisible
            true
        } ?: false

        // When a source was applied, config.themeKey and themePathInt already hold the source's
        // values here, so this compares against those and not the values from before the call. In
        // that case serveChanged already makes the result true.
        val themeKeyChanged = config.themeKey != targetThemeKey || config.themePathInt != themePathInt
        config.themeKey = targetThemeKey
        config.themePathInt = themePathInt
        // These writes go into config's own pointArgs, since it was restored above. A blank scene
        // is recorded as an empty scene_biz_code.
        config.pointArgs.customParams["scene_biz_code"] = normalizedScene
        config.pointArgs.customParams["theme_key"] = targetThemeKey
        config.pointArgs.transferData["scene_biz_code"] = normalizedScene
        config.pointArgs.transferData["theme_key"] = targetThemeKey

        // This is false only when neither a server config nor a default snapshot was available and
        // the key and path already matched the targets.
        return serveChanged || themeKeyChanged
    }

    /**
     * Builds the snapshot used as the fallback source in applySceneTheme. Its sceneDefaultConfig
     * is cleared so the snapshot holds no nested snapshot of its own. Its themePathInt is assigned
     * explicitly on the copy so it matches the config at snapshot time.
     */
    private fun copyThemeConfig(config: TalneNixWindowConfigForServe): TalneNixWindowConfigForServe {
        return config.copy().apply {
            themePathInt = config.themePathInt
            sceneDefaultConfig = null
        }
    }

}

/**
 * Copies source's theme, image, visibility, color, dialog, URL and caller fields onto config.
 * Every value is read from source before any is written, so the result holds even if both
 * arguments are the same object. Fields not listed here, such as the scene-default snapshot and
 * product selections, keep config's values.
 */
private fun applyThemeConfig(
        config: TalneNixWindowConfigForServe,
        source: TalneNixWindowConfigForServe
) {
    val themePathInt = source.themePathInt
    val fillBigData = source.isFillBigData
    val appId = source.appId
    val vipGroupId = source.vipGroupId
    val entranceBizCode = source.entranceBizCode
    val themeKey = source.themeKey
    val headBackgroundImage = source.headBackgroundImage
    val headBackgroundMultiLanguageImage = source.headBackgroundMultiLanguageImage
    val alertBackgroundImage = source.alertBackgroundImage
    val vipManagerImage = source.vipManagerImage
    val vipManagerMultiLanguageImage = source.vipManagerMultiLanguageImage
    val vipWindowCallback = source.vipWindowCallback
    val fillBigDataAll = source.isFillBigDataAll
    val entranceBizCodeGroup = source.entranceBizCodeGroup
    val vipLogoImage = source.vipLogoImage
    val vipLogoMultiLanguageImage = source.vipLogoMultiLanguageImage
    val contactUsViewVisible = source.contactUsViewVisible
    val friendBuyViewVisible = source.friendBuyViewVisible
    val duoPlanViewVisible = source.duoPlanViewVisible
    val studentOfferViewVisible = source.studentOfferViewVisible
    val friendBuyColor = source.friendBuyColor
    val duoPlanColor = source.duoPlanColor
    val studentOfferColor = source.studentOfferColor
    val faqViewVisible = source.faqViewVisible
    val featurePricingViewVisible = source.featurePricingViewVisible
    val redeemCodeViewVisible = source.redeemCodeViewVisible
    val renewalManagementVisible = source.renewalManagementVisible
    val vipPrivacyVisible = source.vipPrivacyVisible
    val serviceViewVisible = source.serviceViewVisible
    val vipAgreementVisible = source.vipAgreementVisible
    val paySucceedDialogInvisible = source.paySucceedDialogInvisible
    val retainDialogVisible = source.retainDialogVisible
    val googleToken = source.googleToken
    val userLayerCode = source.userLayerCode
    val closeUserLayer = source.closeUserLayer
    val useRedeemCodeSuccessImage = source.useRedeemCodeSuccessImage
    val useRedeemCodeUserBackgroundImage = source.useRedeemCodeUserBackgroundImage
    val activityId = source.activityId
    val bannerType = source.bannerType
    val subPayDialogStyleType = source.subPayDialogStyleType
    val payCheckDelayTime = source.payCheckDelayTime
    val payDialogOkCountDown = source.payDialogOkCountDown
    val isShowPayWindowByNewActivity = source.isShowPayWindowByNewActivity
    val isOversea = source.isOversea
    val mdBackgroundImage = source.mdBackgroundImage
    val meidouIcon = source.meidouIcon
    val meidouIconM = source.meidouIconM
    val meidouIconL = source.meidouIconL
    val meidouIconS = source.meidouIconS
    val giftImage1 = source.giftImage1
    val giftImage2 = source.giftImage2
    val isDarkModel = source.isDarkModel
    val vipAgreementUrl = source.vipAgreementUrl
    val subManageAddendumText = source.subManageAddendumText
    val cutoutAgreementUrl = source.cutoutAgreementUrl
    val upLevelImage = source.upLevelImage
    val bizCodeByTabs = source.bizCodeByTabs
    val headBackgroundImageForPayWindows = source.headBackgroundImageForPayWindows
    val headBackgroundMultiLanguageImageForPayWindows = source.headBackgroundMultiLanguageImageForPayWindows
    val headBackgroundImageForMYWindows = source.headBackgroundImageForMYWindows
    val vipCenterBackgroundImage = source.vipCenterBackgroundImage
    // toMutableList gives config its own list, so later edits to one config's retain pictures
    // don't show up in the other.
    val retainDialogPics = source.retainDialogPics.toMutableList()
    val callerType = source.callerType
    val discountAnimation = source.discountAnimation
    // DiscountAnimation and FunctionModel are rebuilt field by field, so config gets fresh
    // instances and not the source's. The field values themselves are not copied any deeper.
    val discountAnimationCopy = TalneNixWindowConfigForServe.DiscountAnimation().apply {
        discountBackImage = discountAnimation.discountBackImage
        discountList1 = discountAnimation.discountList1
        discountList2 = discountAnimation.discountList2
        discountList3 = discountAnimation.discountList3
        flashBackImage = discountAnimation.flashBackImage
    }
    val appScene = source.appScene
    val functionModel = source.functionModel
    val functionModelCopy = TalneNixWindowConfigForServe.FunctionModel().apply {
        functionCode = functionModel.functionCode
        functionCount = functionModel.functionCount
    }
    // pointArgs is shared by reference with source. applySceneTheme writes config's own pointArgs
    // back afterwards.
    val pointArgs = source.pointArgs

    config.apply {
        this.appId = appId
        this.vipGroupId = vipGroupId
        this.entranceBizCode = entranceBizCode
        this.themeKey = themeKey
        this.headBackgroundImage = headBackgroundImage
        this.headBackgroundMultiLanguageImage = headBackgroundMultiLanguageImage
        this.alertBackgroundImage = alertBackgroundImage
        this.vipManagerImage = vipManagerImage
        this.vipManagerMultiLanguageImage = vipManagerMultiLanguageImage
        this.isFillBigData = fillBigData
        this.vipWindowCallback = vipWindowCallback
        this.isFillBigDataAll = fillBigDataAll
        this.entranceBizCodeGroup = entranceBizCodeGroup
        this.vipLogoImage = vipLogoImage
        this.vipLogoMultiLanguageImage = vipLogoMultiLanguageImage
        this.contactUsViewVisible = contactUsViewVisible
        this.friendBuyViewVisible = friendBuyViewVisible
        this.duoPlanViewVisible = duoPlanViewVisible
        this.studentOfferViewVisible = studentOfferViewVisible
        this.friendBuyColor = friendBuyColor
        this.duoPlanColor = duoPlanColor
        this.studentOfferColor = studentOfferColor
        this.faqViewVisible = faqViewVisible
        this.featurePricingViewVisible = featurePricingViewVisible
        this.redeemCodeViewVisible = redeemCodeViewVisible
        this.renewalManagementVisible = renewalManagementVisible
        this.vipPrivacyVisible = vipPrivacyVisible
        this.serviceViewVisible = serviceViewVisible
        this.vipAgreementVisible = vipAgreementVisible
        this.paySucceedDialogInvisible = paySucceedDialogInvisible
        this.retainDialogVisible = retainDialogVisible
        this.googleToken = googleToken
        this.userLayerCode = userLayerCode
        this.closeUserLayer = closeUserLayer
        this.useRedeemCodeSuccessImage = useRedeemCodeSuccessImage
        this.useRedeemCodeUserBackgroundImage = useRedeemCodeUserBackgroundImage
        this.activityId = activityId
        this.bannerType = bannerType
        this.subPayDialogStyleType = subPayDialogStyleType
        this.payCheckDelayTime = payCheckDelayTime
        this.payDialogOkCountDown = payDialogOkCountDown
        this.isShowPayWindowByNewActivity = isShowPayWindowByNewActivity
        this.isOversea = isOversea
        this.mdBackgroundImage = mdBackgroundImage
        this.meidouIcon = meidouIcon
        this.meidouIconM = meidouIconM
        this.meidouIconL = meidouIconL
        this.meidouIconS = meidouIconS
        this.giftImage1 = giftImage1
        this.giftImage2 = giftImage2
        this.isDarkModel = isDarkModel
        this.vipAgreementUrl = vipAgreementUrl
        this.subManageAddendumText = subManageAddendumText
        this.cutoutAgreementUrl = cutoutAgreementUrl
        this.upLevelImage = upLevelImage
        this.bizCodeByTabs = bizCodeByTabs
        this.headBackgroundImageForPayWindows = headBackgroundImageForPayWindows
        this.headBackgroundMultiLanguageImageForPayWindows = headBackgroundMultiLanguageImageForPayWindows
        this.headBackgroundImageForMYWindows = headBackgroundImageForMYWindows
        this.vipCenterBackgroundImage = vipCenterBackgroundImage
        this.retainDialogPics = retainDialogPics
        this.callerType = callerType
        this.discountAnimation = discountAnimationCopy
        this.appScene = appScene
        this.functionModel = functionModelCopy
        this.pointArgs = pointArgs
        this.themePathInt = themePathInt
    }
}
