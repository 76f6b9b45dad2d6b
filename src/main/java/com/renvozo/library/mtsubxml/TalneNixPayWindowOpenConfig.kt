/*
 * Carries the options for opening the pay window, such as the app id, default selections, biz
 * codes and entity ids. It is a Serializable bean marked @Keep so shrinking keeps its members.
 */
package com.renvozo.library.mtsubxml

import androidx.annotation.Keep
import cache.ServeConfigCache
import java.io.Serializable

@Keep
class TalneNixPayWindowOpenConfig : Serializable {

    /**
     * 输入AppID
     */
    var appID: Long = 0

    @Transient
    var callback: TalneNixWindowHelper.VipWindowCallback? = null

    /**
     * 默认选中项
     */
    var defaultSelect: Int = 0

    var pointArgs: TalneNixWindowConfig.PointArgs? = null

    /**
     * 当前使用的后台配置key
     */
    var configKey: String = ServeConfigCache.DEFAULT_KEY

    /**
     * 订阅商品的业务code
     */
    var bizCode: String = ""

    var userLayerCode: String = ""

    /**
     * 是否关闭层级弹窗，默认不设置（-1）
     */
    var closeUserLayer: Int = -1

    /**
     * 订阅商品的tab业务code
     */
    var bizCodeTabs: String = ""

    /**
     * 商品组
     */
    var bizCodeGroupId: String = ""

    /**
     * 默认选中的tab
     */
    var selectIndex: Int = -1

    /**
     * 是否展示用户信息字段
     */
    var isShowAccountLayout: Boolean = true

    /**
     * 默认选中的商品id
     */
    var defaultProductId: String = ""

    /**
     * 默认选中的商品列表
     */
    var defaultProductSelections: List<DefaultProductsSelection> = ArrayList()

    /**
     * 充值入口的业务code
     */
    var rechargeEntranceBizCode: String = ""

    var meidouEntityId: String = ""

    var meiyeEntityId: String = ""
}
