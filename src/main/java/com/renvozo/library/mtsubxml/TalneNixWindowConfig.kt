package com.renvozo.library.mtsubxml

import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.io.Serializable
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The subscription windows' config as the app registers it (TalneNixWindowConfigRegistrar turns
 * it into its served form): the app and vip group, the entrance, the windows' images (resource
 * ids), which footer links show, and the statistics arguments the windows report with.
 */
class TalneNixWindowConfig(
    var appId: Long,
    var themePath: Int,
    var vipGroupId: String = "",
    var entranceBizCode: String = "",
) : Serializable {
    var headBackgroundImage: Int = 0
    /** -1 means the pay windows use headBackgroundImage. */
    var headBackgroundImageForPayWindows: Int = -1
    var headBackgroundImageForMYWindows: Int = 0
    var alertBackgroundImage: Int = 0
    var vipCenterBackgroundImage: Int = 0
    var vipManagerImage: Int = 0
    var vipLogoImage: Int = 0
    var mdBackgroundImage: Int = 0
    var useRedeemCodeSuccessImage: Int = 0
    var useRedeemCodeUserBackgroundImage: Int = 0
    var isFillBigData: Boolean = false
    var isFillBigDataAll: Boolean = false
    var entranceBizCodeGroup: String = ""
    var vipWindowCallback: TalneNixWindowHelper.VipWindowCallback? = null
    var contactUsViewVisible: Boolean = true
    var friendBuyViewVisible: Boolean = false
    var duoPlanViewVisible: Boolean = false
    var studentOfferViewVisible: Boolean = false
    var friendBuyColor: String = ""
    var duoPlanColor: String = ""
    var studentOfferColor: String = ""
    var faqViewVisible: Boolean = false
    var featurePricingViewVisible: Boolean = false
    var redeemCodeViewVisible: Boolean = false
    var paySucceedDialogInvisible: Boolean = true
    var renewalManagementVisible: Boolean = true
    var vipPrivacyVisible: Boolean = true
    var serviceViewVisible: Boolean = false
    var retainDialogVisible: Boolean = false
    var vipAgreementVisible: Boolean = true
    var discountAnimation = TalneNixWindowConfigForServe.DiscountAnimation()
    var googleToken: String = ""
    var activityId: String = ""
    var bannerType: BannerStyleType = BannerStyleType.DEFAULT
    var subPayDialogStyleType: Int = 0
    var payCheckDelayTime: Int = 5
    var payDialogOkCountDown: Int = 10
    var isShowPayWindowByNewActivity: Boolean = false
    var isOversea: Int = 0
    var functionCode: String = ""
    var functionCount: Int = 1
    var isDarkModel: Boolean = false
    var vipAgreementUrl: String = ""
    var cutoutAgreementUrl: String = ""
    var retainDialogPics: List<Int> = mutableListOf()
    var upLevelImage: String = ""
    var pointArgs: PointArgs = PointArgs()
    var meidouIcon: String = ""
    var meidouIconM: String = ""
    var meidouIconL: String = ""
    var meidouIconS: String = ""
    var giftImage1: String = ""
    var giftImage2: String = ""

    /** SIMPLE banners are served as style 1, every other style as 2. */
    enum class BannerStyleType {
        DEFAULT, SIMPLE
    }

    /**
     * What the windows report their statistics with: where and how they were opened, the
     * business arguments passed through to the order (transferData) and the page's own ones.
     */
    class PointArgs(
        var touch: Int = -1,
        var location: Int = -1,
        var source: Int = -1,
        var materialId: String = "",
        var modelId: String = "",
        var functionId: String = "",
        var activity: String = "",
        var traceId: String = UUID.randomUUID().toString(),
    ) : Serializable {
        var customParams: ConcurrentHashMap<String, String> = ConcurrentHashMap()
        var transferData: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    }
}
