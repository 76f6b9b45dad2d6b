/*
 * Gson maps a product-list response onto these classes. Each field is filled from the JSON key
 * named in its @SerializedName. ProductListData holds two separately filled lists of ListData, one
 * read from "data" and one from "products". ListData carries one product's ids, prices in Long
 * amounts with preformatted strings, display texts, countdown, check-box and add-on settings. The
 * other nested classes are the sub-objects that ListData points to, and ListData nests ListData
 * again through combinationProduct and AddOn.products. After parsing, callers change only the var
 * fields, and the @Transient ones never come from or go into JSON.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Its only constructor parameter has a default, so Kotlin emits a no-argument constructor for Gson
 * to call. A response without "data" therefore leaves an empty list here rather than null. Because
 * `data` is the only primary-constructor property, equals, hashCode, toString and copy look at
 * `data` alone.
 */
data class ProductListData(
    @SerializedName("data")
    val data: List<ListData> = emptyList(),

) {

    /**
     * Declared in the class body, so it is outside equals, hashCode, toString and copy. Calling
     * copy() on a parsed object runs this initializer again and gives the copy an empty products
     * list, whatever was parsed. Gson still writes the parsed array into this field through
     * reflection even though it is a val.
     */
    @SerializedName("products")
    val products: List<ListData> = emptyList()

    data class ListData(
        @SerializedName("product_id")
        val productId: String = "",

        @SerializedName("app_id")
        private val appId: String = "",

        @SerializedName("platform")
        val platform: Int = 0,

        @SerializedName("country_code")
        val countryCode: String = "",

        @SerializedName("product_type")
        val productType: Int = 0,

        @SerializedName("price_type")
        val priceType: Int = 0,

            //商品展示类型：0普通商品，1对立商品(互斥)
        @SerializedName("product_style")
        val productStyle: Int = 0,
        @SerializedName("sub_period")
        val subPeriod: Int = 0,
        @SerializedName("sub_period_duration")
        val subPeriodDuration: Int = 0,
        @SerializedName("third_product_id")
        val thirdProductId: String = "",

        /**
         * 促销展示文案：如：限时限量优惠，剩余有效期：1天
         */
        @SerializedName("promote_show_text")
        val promoteShowText: String = "", // 样式1，角标文字

        @SerializedName("product_secondary_show_text")
        val productSecondaryShowText: String = "", // 样式2

        @SerializedName("promotion_num")
        val promotionNum: String = "", // 样式3

        @SerializedName("promotion_unit")
        val promotionUnit: String = "",// 样式3

        /*副标题*/
        @SerializedName("sub_period_desc")
        private val subPeriodDesc: String = "",

        /**
         * 商品组 id
         */
        @SerializedName("group_id")
        val groupId: String = "",

        @SerializedName("third_group_id")
        private val thirdGroupId: String = "",

        @SerializedName("product_name")
        val productName: String = "",

        @SerializedName("product_desc")
        val productDesc: String = "",

        @SerializedName("label_old_user")
        private val labelOldUser: String = "",

        @SerializedName("label_new_user")
        private val labelNewUser: String = "",

        /**
         * 介绍页通用文案
         */
        @SerializedName("common_desc")
        val commonDesc: String = "",

        /*自定义文案*/
        @SerializedName("customize_desc")
        private val customizeDesc: String = "",

        @SerializedName("promotion_banner")
        var promotionBanner: String = "",

        @SerializedName("custom_promotion_desc")
        val customPromotionDesc: String = "",

        /*钻石会员产品匹配产品文案*/
        @SerializedName("mating_desc")
        val matingDesc: String = "",

        /*钻石会员辅助文案描述*/
        @SerializedName("assist_desc")
        val assistDesc: String = "",

        @SerializedName("group_name")
        private val groupName: String = "",

        @SerializedName("product_status")
        private val productStatus: Int = 0,

        /**
         * 升级周期：0表示不能升级，-1表示同级续费，大于0表示升级 vip
         */
        @SerializedName("up_period")
        val upPeriod: Int = 0,

        /*
           1 推荐档位标签
           -1 无
        */
        @SerializedName("preferred")
        var preferred: Int = -1,

        /*被选中的档位*/
        @SerializedName("selected")
        val selected: Boolean = false,


        @SerializedName("member_type")
        val memberType: Int = 0,


        /*
           是否展示倒计时
           0, 不展示
           1， 展示
        */
        @SerializedName("countdown_flag")
        val countdownFlag: Int = 0,
        /*
          倒计时到期时间
          注：单位-ms
          默认：0（countdown_flag为0时，为没有倒计时）
       */
        @SerializedName("countdown_time")
        val countdownTime: Long = 0,


        /*线下活动到期时间*/
        @SerializedName("countdown_end_time")
        val countdownEndTime: Long = 0,

        @SerializedName("commodity_id")
        private val commodityId: String = "",

        /**
         * 档位文案(要优惠)
         */
        @SerializedName("price_show_text")
        val priceShowText: String = "",

        /*
        上方原价虚线删除（无优惠）
         */
        @SerializedName("price_delete_line_text")
        val priceDeleteLineText: String = "",

        /**
         * 档位名称
         */
        @SerializedName("show_name")
        val showName: String = "",

        //单位：分

        @SerializedName("price")
        val price: Long = 0,
        @SerializedName("original_price")
        val originalPrice: Long = 0,

        //支持币种
        @SerializedName("format_price_no_symbol")
        val formatPriceNoSymbol: String = "",

        @SerializedName("format_original_price_no_symbol")
        val formatOriginalPriceNoSymbol: String = "",
        @SerializedName("money_unit")
        val moneyUnit: String = "",
        @SerializedName("money_symbol")
        val moneySymbol: String = "",


        @SerializedName("product_price")
        val productPrice: ProductPrice? = null,

        @SerializedName("add_price")
        val addPrice: ProductPrice? = null,

        @SerializedName("pay_scene")
        val payScene: Int = -1,

        @SerializedName("title")
        val title: String = "",

        @SerializedName("explain")
        val explain: String = "",

        @SerializedName("promote_desc")
        var promoteDesc: String = "",

        @SerializedName("explain_line")
        val explainLine: Boolean = false,

        @SerializedName("quantity")
        val quantity: Int = -1,

        @SerializedName("product_type_extend")
        val productTypeExtend: Int = 0,

        @SerializedName("promote_product_price")
        val promoteProductPrice: PromoteProductPrice? = null,

        @SerializedName("promotions")
        val promotions: List<PromotionData>? = null,

        @SerializedName("button_explain")
        val buttonExplain: ButtonExplain? = null,
        /*
           H5 学生认证 屏蔽权返回：
           0：未提交，1：已提交
        */
        @SerializedName("student_auth_status")
        val studentAuthStatus: String = "",

        /*购买组合时，展示组合主商品信息*/
        @SerializedName("combination_product")
        val combinationProduct: ListData? = null,

        @SerializedName("promotion_explain")
        val promotionExplain: String = "",
        @SerializedName("promotion_close_explain")
        val promotionCloseExplain: String = "",

        /*
         * 激励商品折扣开关, 0 closed, 1 displayed
         */
        @SerializedName("promotion_switch")
        var promotionSwitch: Int = 1,


        @SerializedName("bottom_explain")
        val bottomExplain: BottomExplain? = null,

        /**
         * 附加项的标题
         */
        @SerializedName("add_on_title")
        val addOnTitle: String = "",

        /**
         * 附加品列表
         */
        @SerializedName("add_on_products")
        val addOnProducts: List<AddOnProduct> = emptyList(),

        /**
         * 附加品 (含复选框)
         */
        @SerializedName("add_on")
        val addOn: AddOn?=null,

        /*
            用户发权益金刚语时的权益icon图，不需要的时候为空
         */
        @SerializedName("rights_icon")
        val rightsIcon: RightsIcon? = null,

        @SerializedName("retain_popup_code")
        val retainPopupCode: String = "",

        /** 1 when the product is offered by a retain popup. */
        @SerializedName("sdk_retain_type")
        val sdkRetainType: Int = 0,


        /*默认勾选(就只是选中)，否(复选框没有勾选)*/
        @SerializedName("check_box")
        val checkBox: CheckBoxInfo = CheckBoxInfo(),

        /*在购买vip的情况下有金币购买券 就返回 否则没有*/
        @SerializedName("meidou_quantity")
        private val meidouQuantity: Long = 0,

        @SerializedName("commodity_config")
        val commodityConfig: CommodityConfig = CommodityConfig(),

        @SerializedName("sub_commodity_bo")
        val subCommodityBo: SubCommodityBo? = null,

        @SerializedName("up_levels")
        val upLevels: List<UpLevel>? = null,

        val upLevelsIsOpen: Boolean = false,

        @SerializedName("coin_singular_value")
        val coinSingularValue: String = "",

        @SerializedName("coin_plular_value")
        val coinPlularValue: String = "",

        @SerializedName("outer_show_channel")
        val outerShowChannel: OuterShowChannel? = null,

        @SerializedName("first_pay_channel")
        val firstPayChannel: Int = 0,

        @SerializedName("popup_keys")
        val popupKeys: List<String> = emptyList(),

        @SerializedName("promotion_authority")
        val promotionAuthority: PromotionAuthority? = null,

        @SerializedName("meidou_rights")
        val meidouRights: MeidouRights = MeidouRights(),

        @SerializedName("protocol_info")
        private val protocolInfo: ProtocolInfo = ProtocolInfo(),

        @SerializedName("sdk_is_red_packet")
        var sdkIsRedPacket: Boolean = false,

        @SerializedName("sdk_red_packet_type")
        var sdkRedPacketType: Int = 0,

        @SerializedName("sdk_promotion_price")
        var sdkPromotionPrice: Long = 0L,

        /*格式化后的价格，如8.8抵120元（币种）*/
        @SerializedName("sdk_promotion_price_format")
        val sdkPromotionPriceFormat: String = "",

        /*动画类型
        1：历史订阅用户；
        2：用户加入过会员-免费试用版到期
        3：用户从未购买过会员
         */
        @SerializedName("sdk_promote_animation_type")
        var sdkPromoteAnimationType: Int = 1,

        /*
           是否有价格增加(支持多个）的附属关系,
           表示该商品ListData有增加bo，或者有subItems
           落地页 ->支付管理器跳支付弹窗时赋值
        */
        @Transient
        var sdkHasAddOnContext: Boolean = false,

        /*
           表示该商品ListData是（从main为1升级会员到main_whole为4）的附加品，
           而不是main弹窗跳出的主要商品，也可能是main_whole、other
           落地页 ->支付管理器跳支付弹窗时赋值
         */
        @Transient
        var sdkIsAddOn: Boolean = false,

        /*
           主要是针对SdkCacheManager,
           区分是main，还是main_whole,
           也方便查询ItemsMap缓存
           落地页 ->支付管理器跳支付弹窗时赋值
         */
        @Transient
        var sdkAddOnMainProductId: String = "",
        @Transient
        var sdkAddOnCandidateProductId: String = "",
        @Transient
        var sdkAddOnPopupCode: String = "",
        @Transient
        var sdkAddOnSource: String = "",

        @SerializedName("up_price")
        val upPrice: UpPrice = UpPrice(),

        var isRetain: Int = 0

    ) {
        // Empties promoteDesc in place. Every list or reference holding this same instance sees
        // the empty text. Objects made earlier with copy() keep their old text.
        fun clearPromoteDesc() {
            this.promoteDesc = ""
        }

        // Only sets the flag to true, and no method here sets it back, so turning it off means
        // assigning sdkIsRedPacket directly. sdkRedPacketType and sdkPromotionPrice are not
        // touched and keep whatever they held.
        fun enableSdkIsRedPacket() {
            this.sdkIsRedPacket = true
        }
    }

    data class CheckBoxInfo(
        @SerializedName("show_flag")
        val showFlag: Boolean = false,
        //必须勾选
        @SerializedName("must_check")
        val mustCheck: Boolean = true,
        @SerializedName("explain")
        val explain: String = "",
        @SerializedName("link_words")
        val linkWords: String = "",
        //方牌图标
        @SerializedName("question_mark_flag")
        val questionMarkFlag: Boolean = false,
        @SerializedName("link_url")
        val linkUrl: String = "",
        @SerializedName("check_tips")
        val checkTips: String = "",
        /* 协议文案
        * 例子 -- 同意 会员服务协议
        * 协议类型的CheckBox文案，需配合protocol_type, 来显示多语言的文案
        * */
        @SerializedName("protocol_words")
        val protocolWords: String = "",

        /*
            protocol_type:勾选文案，例：
            0-自动续费
            1-阅读器用户协议文案
         */
        @SerializedName("protocol_type")
        val protocolType: Int = 0,

        /*是否被勾选*/
        var isCheck: Boolean = false

    )

    /**
     * No parameter has a default, so there is no no-argument constructor. Gson then creates the
     * object without running any constructor. A key missing inside "sub_commodity_bo" leaves its
     * String field null despite the non-null type, and leaves level at 0. When the whole key is
     * absent, ListData.subCommodityBo stays null.
     */
    data class SubCommodityBo(
        @SerializedName("id")
        val id: String,
        @SerializedName("code")
        val code: String,
        @SerializedName("name")
        val name: String,
        @SerializedName("level")
        val level: Long,
        @SerializedName("level_name")
        val levelName: String
    )

    /**
     * Built by Gson without a constructor, since nothing has a default; missing keys give null
     * strings, 0 and false. Three properties are private, so outside code reads only price, the
     * no-symbol formatted price, currency unit and symbol, priceExplain, priceShowFlag and
     * productPriceExplain. The private ones still take part in equals and hashCode.
     */
    data class PromoteProductPrice(
        @SerializedName("price")
        val price: Long,
        @SerializedName("format_price_no_symbol")
        val formatPriceNoSymbol: String,
        @SerializedName("format_original_price_no_symbol")
        private val formatOriginalPriceNoSymbol: String,
        @SerializedName("format_single_price_no_symbol")
        private val formatSinglePriceNoSymbol: String,
        @SerializedName("original_price")
        private val originalPrice: Long,
        @SerializedName("money_unit")
        val moneyUnit: String,
        @SerializedName("money_symbol")
        val moneySymbol: String,
        @SerializedName("price_explain")
        val priceExplain: String,
        @SerializedName("price_show_flag")
        val priceShowFlag: Boolean,
        @SerializedName("product_price_explain")
        val productPriceExplain: String
    )

    /**
     * Four required values with no defaults. A missing key leaves promotionType at 0 and the texts
     * null, because Gson skips the constructor. ListData.promotionAuthority stays null when
     * "promotion_authority" is absent.
     */
    data class PromotionAuthority(
        @SerializedName("promotion_type")
        val promotionType: Int,
        @SerializedName("main_tip_text")
        val mainTipText: String,
        @SerializedName("second_tip_text")
        val secondTipText: String,
        @SerializedName("button_text")
        val buttonText: String
    )


    /**
     * All parameters have defaults, so missing keys keep them. preferred defaults to 0 here but to
     * -1 in ListData, and per both comments 1 marks the highlighted tier. The prices and formatted
     * strings are taken as sent, and nothing here derives them from levelPeriod or levelQuantity.
     * Each UpLevel gets its own CheckBoxInfo(), and isCheck on it is independent of the owning
     * product's checkBox.
     */
    data class UpLevel(
        /**
         * 等级标题
         */
        @SerializedName("level_name")
        val levelName: String = "",
        /**
         * 时长天数(等级对应天)
         */
        @SerializedName("level_period")
        val levelPeriod: Int = 0,
        /**
         * 时长数量
         */
        @SerializedName("level_quantity")
        val levelQuantity: Int = 0,
        /**
         * 原价
         */
        @SerializedName("original_price")
        val originalPrice: Long = 0,
        /**
         * 正式价
         */
        @SerializedName("price")
        val price: Long = 0,
        /**
         * 四舍五入格式化单价，币种符号
         * 示例：$1
         */
        @SerializedName("format_price_no_symbol")
        val formatPriceNoSymbol: String = "",
        /**
         * 四舍五入格式化原价，币种符号
         * 示例：$1.99
         */
        @SerializedName("format_original_price_no_symbol")
        val formatOriginalPriceNoSymbol: String = "",
        /**
         * 单价(乘以数量，四舍五入只保留两位)，币种符号
         * 示例：$10.90
         */
        @SerializedName("format_single_price_no_symbol")
        val formatSinglePriceNoSymbol: String = "",

        /**
         * 升级购等级term
         * 未充值：10天
         * 已充值：10天 ◌10天
         */
        @SerializedName("level_desc")
        val levelDesc: String = "",

        /**
         * 1:最符合档位，需要使用渐变色等额外处理
         */
        @SerializedName("preferred")
        var preferred: Int = 0,
        /**
         * 币种符号
         */
        @SerializedName("money_symbol")
        val moneySymbol: String = "",

        /**
         * 金币数目和价格文案组件
         */
        @SerializedName("button_explain")
        val buttonExplain: ButtonExplain? = null,

        @SerializedName("check_box")
        val checkBox: CheckBoxInfo = CheckBoxInfo()
    )

    /**
     * The scalar fields default to 0 or empty and the nested objects to null. giftMultiLanguage is
     * List<Any>, so Gson picks element types itself: a JSON string stays a String, and a number
     * becomes a Double, e.g. 3 reads back as 3.0. A JSON object becomes a map keyed by String, so
     * readers must cast each element before use.
     */
    data class PromotionData(
        @SerializedName("promotion_id")
        val promotionId: Long = 0,
        @SerializedName("promotion_name")
        val promotionName: String = "",
        @SerializedName("third_promotion_code")
        val thirdPromotionCode: String = "",
        @SerializedName("promotion_type")
        val promotionType: Int = 0,

        @SerializedName("promotion_price")
        val promotionPrice: PromotionPrice? = null,

        @SerializedName("promotion_duration")
        val promotionDuration: PromotionDuration? = null,

        @SerializedName("outer_show_channel")
        val outerShowChannel: OuterShowChannel? = null,

        @SerializedName("gift_multi_language")
        val giftMultiLanguage: List<Any> = emptyList(),

        ) {
        // Same price set as UpPrice but with no defaults, so Gson skips the constructor. An absent
        // key gives price 0 and null strings instead of empty ones. The whole object is null when
        // "promotion_price" is missing.
        data class PromotionPrice(
            @SerializedName("price")
            val price: Long,
            @SerializedName("money_symbol")
            val moneySymbol: String,
            @SerializedName("money_unit")
            val moneyUnit: String,
            @SerializedName("format_price_no_symbol")
            val formatPriceNoSymbol: String,
            @SerializedName("format_original_price_no_symbol")
            val formatOriginalPriceNoSymbol: String,
            @SerializedName("format_single_price_no_symbol")
            val formatSinglePriceNoSymbol: String
        )

        // Two required ints. Absent keys leave 0 because Gson allocates the object without a
        // constructor.
        data class PromotionDuration(
            @SerializedName("duration")
            val duration: Int,
            @SerializedName("period")
            val period: Int
        )

    }

    /**
     * Both fields default to empty strings. ListData holds it as the private protocolInfo
     * defaulting to ProtocolInfo(), so it is parsed and counts in ListData.equals, but no code
     * here reads it.
     */
    data class ProtocolInfo(
        //协议名称
        @SerializedName("name")
        val name: String = "",
        //协议地址
        @SerializedName("url")
        val url: String = ""
    )

    /**
     * Both texts are required and have no defaults, so a missing key leaves null. ListData and
     * UpLevel both hold it as nullable buttonExplain, which stays null when "button_explain" is
     * absent.
     */
    data class ButtonExplain(
        @SerializedName("main_explain")
        val mainExplain: String,
        @SerializedName("extra_explain")
        val extraExplain: String
    )


    /**
     * All fields are vars with no defaults. The trailing comma after icon2 is legal Kotlin.
     * Missing keys leave the icons at 0 and the texts null. The reset methods below set an icon to
     * that same 0, so a reset icon looks the same as one the response never sent.
     */
    data class BottomExplain(
        /*
           底部支付栏左侧标题
         */
        @SerializedName("explain")
        var explain: String,
        /*
           底部支付栏左侧标题前icon
         */
        @SerializedName("icon")
        var icon: Int,
        /*
           只用于领取成功弹窗标题
         */
        @SerializedName("explain2")
        var explain2: String,
        /*
           领取成功弹窗标题前icon
         */
        @SerializedName("icon2")
        var icon2: Int,
    ) {
        /**
         * Sets only icon to 0. explain and the second pair are unchanged, so the bottom-bar title
         * keeps its text and drops the icon value.
         */
        fun resetIcon() {
            this.icon = 0
        }

        /**
         * Sets only icon2 to 0 and leaves explain2 and the first pair as they were. Clearing both
         * icons takes a call to each method.
         */
        fun resetIcon2() {
            this.icon2 = 0
        }
    }

    /**
     * count is read as a String, so a JSON number such as 5 arrives as the text "5" and needs
     * parsing before arithmetic. ListData falls back to MeidouRights() when "meidou_rights" is
     * absent.
     */
    data class MeidouRights(
        @SerializedName("count")
        val count: String = ""
    )

    /**
     * Both fields are required with no defaults. A missing key leaves null. ListData.rightsIcon is
     * null when its key is absent, which its comment gives as the case when no icon is needed.
     */
    data class RightsIcon(
        @SerializedName("material_id")
        val materialId: String,
        @SerializedName("material_url")
        val materialUrl: String
    )

    /**
     * All three strings default to empty, so a parsed channel never has a missing text left null.
     * Both ListData and PromotionData hold it as nullable, and it stays null when
     * "outer_show_channel" is absent.
     */
    data class OuterShowChannel(
        @SerializedName("pay_channel")
        val payChannel: String = "",
        @SerializedName("marketing_tip")
        val marketingTip: String = "",
        @SerializedName("channel_name")
        val channelName: String = ""
    )

    /**
     * Five ints that all default to 0. ListData falls back to CommodityConfig() when
     * "commodity_config" is absent, and then every value reads 0.
     */
    data class CommodityConfig(
        @SerializedName("count")
        val count: Int = 0,

        @SerializedName("unit")
        val unit: Int = 0,

        @SerializedName("limit_type")
        val limitType: Int = 0,

        @SerializedName("duration")
        val duration: Int = 0,

        @SerializedName("period")
        val period: Int = 0
    )

    /**
     * All seven fields have defaults, so ListData.upPrice falls back to UpPrice() with price 0 and
     * empty strings when "up_price" is missing. Prices are Long amounts next to their preformatted
     * no-symbol strings.
     */
    data class UpPrice(
        @SerializedName("price")
        val price: Long = 0,
        @SerializedName("original_price")
        val originalPrice: Long = 0,
        @SerializedName("money_unit")
        val moneyUnit: String = "",
        @SerializedName("money_symbol")
        val moneySymbol: String = "",
        @SerializedName("format_price_no_symbol")
        val formatPriceNoSymbol: String = "",
        @SerializedName("format_original_price_no_symbol")
        val formatOriginalPriceNoSymbol: String = "",
        @SerializedName("format_single_price_no_symbol")
        val formatSinglePriceNoSymbol: String = ""
    )

    /**
     * Every field has a default, so missing keys give empty strings, icon 0 and defaultChecked
     * false. addOnPrice and strikethroughPrice are display strings, not Long amounts, so they
     * cannot be summed directly.
     */
    data class AddOnProduct(
        @SerializedName("product_id")
        val productId: String = "",
        @SerializedName("main_text")
        val mainText: String = "",
        @SerializedName("sub_text")
        val subText: String = "",
        @SerializedName("badge_text")
        val badgeText: String = "",
        @SerializedName("add_on_price")
        val addOnPrice: String = "",
        @SerializedName("strikethrough_price")
        val strikethroughPrice: String = "",
        @SerializedName("icon")
        val icon: Int = 0,
        @SerializedName("icon_type")
        val iconType: String = "",
        @SerializedName("icon_url")
        val iconUrl: String = "",
        @SerializedName("default_checked")
        val defaultChecked: Boolean = false
    )

    /**
     * Both fields are required. Each element of products is parsed as a complete ListData with
     * that class's defaults, so an add-on can itself carry promotions, add-ons or a
     * combinationProduct. A missing "products" key leaves the list null.
     */
    data class AddOn(
        @SerializedName("title")
        val title: String,
        @SerializedName("products")
        val products: List<ListData>
    )

    /**
     * No defaults, so Gson skips the constructor, and absent keys give 0, false or null strings.
     * ListData uses this class for both productPrice and addPrice. priceShowFlag is private, so it
     * is parsed and counts in equals but cannot be read outside.
     */
    data class ProductPrice(
        @SerializedName("price")
        val price: Long,
        @SerializedName("format_price")
        val formatPrice: String,
        @SerializedName("single_price")
        val singlePrice: Long,
        @SerializedName("original_price")
        val originalPrice: Long,
        @SerializedName("money_unit")
        val moneyUnit: String,
        @SerializedName("money_symbol")
        val moneySymbol: String,
        @SerializedName("format_price_no_symbol")
        val formatPriceNoSymbol: String,
        @SerializedName("format_original_price_no_symbol")
        val formatOriginalPriceNoSymbol: String,
        @SerializedName("format_single_price_no_symbol")
        val formatSinglePriceNoSymbol: String,
        @SerializedName("price_show_flag")
        private val priceShowFlag: Boolean
    )

}
