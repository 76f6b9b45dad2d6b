/*
 * Holds the subscription window settings sent from the server, as a data class whose constructor
 * properties all have defaults, so an instance can be built empty and filled field by field. Only
 * constructor properties take part in the generated equals, hashCode, toString and copy. The
 * properties declared in the body are left out, so copy() gives them back their initializers
 * instead of carrying them over. Fields marked @Transient are skipped by Java serialization, and
 * themePathInt is resolved against ServeConfigCache on every read instead of being stored once.
 */
package com.renvozo.library.mtsubxml.config

import androidx.annotation.Keep
import cache.ServeConfigCache
import com.renvozo.library.mtsubxml.DefaultProductsSelection
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import subscription.config.TalneNixConfig
import java.io.Serializable

/**
 * 后台下发的订阅窗口配置信息
 */
@Keep
data class TalneNixWindowConfigForServe(var appId: Long = -1L,
                                     var vipGroupId: String = "",
                                     var entranceBizCode: String = "",
                                     //主题的key
                                     var themeKey: String = "",
                                     // 会员窗口页头背景图片
                                     var headBackgroundImage: String = "",
                                     //多语言的支付窗口页头背景图片
                                     var headBackgroundMultiLanguageImage: String = "",
                                     //会员提示弹窗背景图片
                                     var alertBackgroundImage: String = "",
                                     //会员窗口 会员管家 背景图片
                                     var vipManagerImage: String = "",
                                     //多语言的会员管家图片
                                     var vipManagerMultiLanguageImage: String = "",
                                     //是否大批量填充数据,这个值默认为false
                                     var isFillBigData: Boolean = false,
                                     //会员回调
                                     @Transient
                                     var vipWindowCallback: TalneNixWindowHelper.VipWindowCallback? = null,
                                     //是否全部大批量填充数据
                                     var isFillBigDataAll: Boolean = false,
                                     //入口业务码分组
                                     var entranceBizCodeGroup: String = "",
                                     var vipLogoImage: String = "",
                                     var vipLogoMultiLanguageImage: String = "",
                                     var contactUsViewVisible: Boolean = true,
                                     var friendBuyViewVisible: Boolean = false,
                                     var duoPlanViewVisible: Boolean = false,
                                     var studentOfferViewVisible: Boolean = false,
                                     var friendBuyColor: String = "",
                                     var duoPlanColor: String = "",
                                     var studentOfferColor: String = "",
                                     var faqViewVisible: Boolean = false,
                                     var featurePricingViewVisible: Boolean = false,
                                     var redeemCodeViewVisible: Boolean = false,
                                     var renewalManagementVisible: Boolean = true,
                                     var vipPrivacyVisible: Boolean = true,
                                     var serviceViewVisible: Boolean = false,
                                     var vipAgreementVisible: Boolean = true,
                                     var paySucceedDialogInvisible: Boolean = true,
                                     var retainDialogVisible: Boolean = false,
                                     var googleToken: String = "",
                                     //用户分层编码
                                     var userLayerCode: String = "",
                                     //关闭时的用户分层
                                     var closeUserLayer: Int = -1,
                                     //兑换码页的 结果图片
                                     var useRedeemCodeSuccessImage: String = "",
                                     //兑换码页的背景大图
                                     var useRedeemCodeUserBackgroundImage: String = "",
                                     //会员中心 活动ID
                                     var activityId: String = "",
                                      //banner类型，默认为2
                                      var bannerType: Int = 2,
                                      //支付弹窗样式类型
                                      var subPayDialogStyleType: Int = 0,
                                      //支付回流主动查询延时时长，默认5
                                      var payCheckDelayTime: Int = 5,
                                      //底部支付dialog弹窗关闭倒计时，默认10
                                      var payDialogOkCountDown: Int = 10,
                                      //是否通过新的Activity展示支付窗口
                                      var isShowPayWindowByNewActivity: Boolean = false,
                                     //海外 或 国内
                                     var isOversea: Int = TalneNixConfig.context.let {
                                         // The let ignores the context it receives, so this
                                         // default depends only on TalneNixConfig.disabled: 1 when it
                                         // is set, 0 otherwise. It is read again each time an
                                         // instance is built without an explicit value.
                                         if (TalneNixConfig.disabled) 1 else 0
                                     },
                                      //美豆背景图
                                      var mdBackgroundImage: String = "",
                                      var meidouIcon: String = "",
                                      var meidouIconM: String = "",
                                      var meidouIconL: String = "",
                                      var meidouIconS: String = "",
                                      //第一块礼物
                                      var giftImage1: String = "",
                                      //第二块礼物
                                      var giftImage2: String = "",
                                      //是否黑暗模式
                                      var isDarkModel: Boolean = false,
                                     //会员协议链接
                                     var vipAgreementUrl: String = "",
                                     //订阅管理 附加文字
                                     var subManageAddendumText: String = "",
                                     //抠图协议链接
                                     var cutoutAgreementUrl: String = "",
                                     //升级页提示图片
                                     var upLevelImage: String = "",
                                     //按tab区分的bizCode
                                     var bizCodeByTabs: String = "",
                                     //支付专用窗口的页头背景
                                     var headBackgroundImageForPayWindows:String = "",
                                     //支付专用窗口的页头背景,多语言
                                     var headBackgroundMultiLanguageImageForPayWindows:String = "",
                                     //支付管理专用窗口的页头背景
                                     var headBackgroundImageForMYWindows:String = "",
                                     //会员中心窗口背景
                                     var vipCenterBackgroundImage:String = "",
                                     //挽留弹窗 图片
                                     var retainDialogPics:List<Int> = mutableListOf(),
                                     //调用方类型
                                     var callerType: String = "0",
                                     @Transient
                                     @Keep
                                     var discountAnimation: DiscountAnimation = DiscountAnimation(),
                                     //应用场景,用作后台配置时区分场景使用
                                     var appScene: String = ServeConfigCache.DEFAULT_KEY,
                                     //针对用户模型传输的一些必要参数
                                     @Transient
                                     @Keep
                                     var functionModel: FunctionModel = FunctionModel(),
                                     //点位参数
                                     var pointArgs: TalneNixWindowConfig.PointArgs = TalneNixWindowConfig.PointArgs()) : Serializable {


    // Carries the activity tag images and the three rotating discount titles. It implements
    // Serializable, but the constructor field that holds it is @Transient, so its values are not
    // written when the outer config goes through Java serialization. @Keep on the class and on
    // each field stops R8/ProGuard from removing or renaming them, so access by field name still
    // works after shrinking.
    @Keep
    class DiscountAnimation : Serializable {
        // 后台来的 活动标签背景图片
        @Keep
        var discountBackImage: String = ""
        // 第一个变换的折扣标题
        @Keep
        var discountList1: String = ""
        // 第二个变换的折扣标题
        @Keep
        var discountList2: String = ""
        // 第三个变换的折扣标题
        @Keep
        var discountList3: String = ""
        // 后台来的 活动标签闪光图片
        @Keep
        var flashBackImage: String = ""
    }

    // Pairs a function code with a point count that starts at 1. Unlike DiscountAnimation, it does
    // not implement Serializable. Because the functionModel field is @Transient, serializing the
    // outer config skips it instead of throwing NotSerializableException. If that field were made
    // non-transient, writing the config would fail.
    @Keep
    class FunctionModel {
        //这个是功能编码
        @Keep
        var functionCode: String = ""

        //功能点数，默认为1
        @Keep
        var functionCount: Int = 1
    }

    // Flag kept beside sceneThemeDefaultKey and sceneThemeDefaultPathInt. Like every @Transient
    // field here, it is not written by Java serialization. As a body property, it is also ignored
    // by equals and reset to false by copy().
    @Transient
    var hasSceneThemeDefault = false

    // Optional reference to another instance of this same class. Because it is @Transient, it is
    // not written along with this one, so serializing a config never pulls in the nested config.
    // Marking it internal keeps it out of reach of other modules.
    @Transient
    internal var sceneDefaultConfig: TalneNixWindowConfigForServe? = null


    /**
     * 请求时使用的入口bizCode
     */
    @Transient
    internal var requestedEntranceBizCode: String = ""


    //主题样式，优先使用缓存中themeKey对应的样式
var themePathInt: Int = R.style.talnenix_theme_xdesign_dark
    get() {
        // An entry in ServeConfigCache.themePaths for the current themeKey always wins, and the
        // backing field is only the fallback. For example, if the cache maps this themeKey to a
        // style, assigning themePathInt has no visible effect until that entry is gone or themeKey
        // changes to a key the cache lacks. The lookup runs on each read, so a cache filled after
        // construction still applies.
        return ServeConfigCache.themePaths[themeKey] ?: field
    }
    // Key for the scene's default theme, kept next to themeKey. No code in this class looks it up
    // in ServeConfigCache, and it is not serialized.
    @Transient
    var sceneThemeDefaultKey: String = ""

// Starts as the same dark style as themePathInt, but it has no custom getter. Reads therefore
// return exactly what was last assigned, with no cache lookup.
@Transient
var sceneThemeDefaultPathInt: Int = R.style.talnenix_theme_xdesign_dark
    // Declared as a read-only List even though it is initialized with a mutable list, so through
    // the List type it can only be replaced, not changed in place. This field and the ones below
    // it are serialized, but as body properties they are not compared by equals or carried over by
    // copy().
    var defaultProductSelections: List<DefaultProductsSelection> = mutableListOf()

    // Default product id for the window as a whole. The purchase window keeps its own default in
    // purchaseWindowDefaultProductId, along with a selection index that starts at -1, a value no
    // list position can have.
    var defaultProductId: String = ""

    //美豆充值的入口code
    var rechargeEntranceBizCode: String = ""

    //美豆的实体标识
    var meidouEntityId: String = ""

    //美业的实体标识
    var meiyeEntityId: String = ""

    // 购买窗口默认选中的商品ID
    var purchaseWindowDefaultProductId: String = ""

    // 购买窗口默认选中的位置
    var purchaseWindowSelectIndex: Int = -1
    //购买窗口 是否展示账户栏
    var purchaseWindowAccountLayoutVisible:Boolean = true
}
