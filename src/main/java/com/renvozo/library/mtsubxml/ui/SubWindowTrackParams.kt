/*
 * Assembles ordered maps of string parameters for subscription window tracking events. Every track
 * method except trackRequestEvent starts from buildBaseParams, either directly or through
 * trackMemberHomepage. buildBaseParams reads app, theme, scene and trace fields from the serve
 * config, and each method then adds or overwrites its own keys inside apply. Numbers and booleans
 * are stored through toString, and absent optional data mostly becomes an empty string. The object
 * keeps no state between calls, so the methods can be called in any order.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData
import api.model.GetMarketingModuleData
import api.model.ProductListsData
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import subscription.config.TalneNixConfig
import java.util.LinkedHashMap

/**
 * 订阅窗口埋点参数构建器
 */
object SubWindowTrackParams {

    /**
     * Each call returns a new map holding the ten shared keys. Event methods add their keys after
     * these, or replace some of these values.
     */
    fun buildBaseParams(
        serve: TalneNixWindowConfigForServe,
        bizCode: String?,
    ): LinkedHashMap<String, String?> {
        // LinkedHashMap keeps insertion order, and putting an existing key again keeps its
        // original slot. So when "surface" is overwritten later, it still comes first.
        val params = LinkedHashMap<String, String?>()
        params["surface"] = "subscription_window"
        params["app_id"] = serve.appId.toString()
        params["config_key"] = serve.appScene
        params["biz_code"] = bizCode
        params["theme_key"] = serve.themeKey
        params["theme_res_id"] = serve.themePathInt.toString()
        // If the custom params have no scene_biz_code entry, the value falls back to an empty
        // string rather than null.
        params["scene_biz_code"] = serve.pointArgs.customParams["scene_biz_code"] ?: ""
        params["is_google"] = TalneNixConfig.isGoogleChannel.toString()
        params["is_activity_container"] = serve.isShowPayWindowByNewActivity.toString()
        params["trace_id"] = serve.pointArgs.traceId
        return params
    }

    fun trackRequestEvent(
        requestType: String?,
        categoryGroupCode: String = "",
        bizCode: String = "",
        defaultSelectedList: String = "",
        defaultSelectedTabCode: String = "",
        defaultSelectedProductId: String = "",
        selectIndex: String? = "",
        traceId: String,
    ) {
        // Builds its own map without the base parameters, with keys in the order listed.
        // requestType and selectIndex may be null values in it.
        linkedMapOf(
            "request_type" to requestType,
            "category_group_code" to categoryGroupCode,
            "biz_code" to bizCode,
            "default_selected_list" to defaultSelectedList,
            "default_selected_tab_code" to defaultSelectedTabCode,
            "default_selected_product_id" to defaultSelectedProductId,
            "select_index" to selectIndex,
            "trace_id" to traceId,
        )
    }

    // ===== 非会员首页曝光 =====

    /**
     * 非会员首页曝光
     */
    fun trackNonmemberHomepage(
        config: TalneNixWindowConfigForServe,
        bizCode: String,
        categoryData: EntranceCategoryConfigListByGroupData?,
        currentProductCount: Int,
        currentBannerCount: Int,
        selectedProductId: String,
        selectedProductName: String,
    ) {
        // A null categoryData gives an empty list, so visible_tab_count becomes "0" and both
        // joined tab strings are empty.
        val categories = categoryData?.data ?: emptyList()
        val baseParams = buildBaseParams(config, bizCode)
        baseParams.apply {
            // Replaces the base value "subscription_window" with "member_homepage" and keeps the
            // key in first position.
            put("surface", "member_homepage")
            put("biz_code_tabs", config.bizCodeByTabs)
            put("page_type", "nonmember")
            put("visible_tab_count", categories.size.toString())
            put("visible_tab_biz_codes", categories.joinToString(",") { it.entranceBizCode })
            put("visible_tab_names", categories.joinToString(",") { it.categoryName })
            put("current_product_count", currentProductCount.toString())
            put("current_banner_count", currentBannerCount.toString())
            // Derived from the count: 3 banners give "true", and 0 give "false".
            put("has_banner", (currentBannerCount > 0).toString())
            put("selected_product_id", selectedProductId)
            put("selected_product_name", selectedProductName)
            // This key is always "false" for this event.
            put("has_background_image", false.toString())
        }
    }

    // ===== 会员子 tab 首页曝光 =====

    /**
     * 会员子 tab 首页（标准会员/混搭会员 tab 曝光）
     */
    fun trackMemberHomepage(
        config: TalneNixWindowConfigForServe,
        pageType: String,
        vipState: String,
        selectedBizCode: String,
        visibleTabCount: Int,
        memberLevel: Long,
        mixedMemberTabBizCode: String,
    ) {
        // selectedBizCode fills the base biz_code key, and "surface" is overwritten in the same
        // way as in trackNonmemberHomepage.
        val baseParams = buildBaseParams(config, selectedBizCode)
        baseParams.apply {
            put("surface", "member_homepage")
            put("biz_code_tabs", config.bizCodeByTabs)
            put("page_type", pageType)
            put("vip_state", vipState)
            put("visible_tab_count", visibleTabCount.toString())
            put("member_level", memberLevel.toString())
            put("mixed_member_tab_biz_code", mixedMemberTabBizCode)
        }
    }

    /**
     * Delegates to trackMemberHomepage with memberLevel defaulting to -1 and an empty mixed member
     * tab biz code.
     */
    fun trackMemberHomepageDefault(
        serve: TalneNixWindowConfigForServe,
        pageType: String,
        vipState: String,
        selectedBizCode: String,
        visibleTabCount: Int,
        memberLevel: Long = -1L,
    ) {
        trackMemberHomepage(
            serve,
            pageType,
            vipState,
            selectedBizCode,
            visibleTabCount,
            memberLevel,
            "",
        )
    }

    // ===== Tab 曝光 =====

    /**
     * Tab 曝光
     */
    fun trackTabsExposure(
        config: TalneNixWindowConfigForServe,
        tabBizCodes: List<String>,
        tabProductCounts: List<Pair<String, Int>>,
        tabLevels: List<Pair<String, Long>>,
    ) {
        // The config's entrance biz code serves as biz_code here, not a value passed in by the
        // caller.
        val baseParams = buildBaseParams(config, config.entranceBizCode)
        baseParams.apply {
            put("surface", "member_homepage")
            put("biz_code_tabs", config.bizCodeByTabs)
            // tab_count comes from tabBizCodes, while the product counts and levels come from
            // their own lists, so the three lists are not checked against each other for length.
            put("tab_count", tabBizCodes.size.toString())
            put("tab_biz_codes", tabBizCodes.joinToString(","))
            // Counts only the tabs that have products. For example, [("a",2),("b",0)] gives "1",
            // and tab_product_counts becomes "a:2,b:0".
            put("valid_tab_count", tabProductCounts.count { (_, count) -> count > 0 }.toString())
            put("tab_product_counts", tabProductCounts.joinToString(",") { "${it.first}:${it.second}" })
            // Only the level values are joined, without their keys. For example, [("a",3),("b",1)]
            // gives "3,1".
            put("tab_levels", tabLevels.joinToString(",") { it.second.toString() })
        }
    }

    // ===== Banner 曝光 =====

    /**
     * Banner 曝光
     */
    fun trackBannerExposure(
        serve: TalneNixWindowConfigForServe,
        bizCode: String,
        banners: ArrayList<LanveBexBanner>,
        marketing: api.model.GetMarketingModuleData?,
    ) {
        val marketingInfo = marketing?.marketingInfo
        // The logo URL becomes empty when marketing, its info, the top navigation or the icon URL
        // is null.
        val logoUrl = marketingInfo?.topNavigation?.iconUrl ?: ""
        val horizontalBanner = marketingInfo?.horizontalBannerPosition

        // This event does not overwrite "surface", so it keeps the base value
        // "subscription_window".
        val baseParams = buildBaseParams(serve, bizCode)
        baseParams.apply {
            put("banner_count", banners.size.toString())
            put("has_banner", (banners.isNotEmpty()).toString())
            // An empty banner list gives "0", "false" and an empty first_banner_id.
            put("first_banner_id", banners.firstOrNull()?.bannerId?.toString() ?: "")
            // isNotBlank means a URL made only of whitespace counts as having no logo.
            put("has_top_navigation_logo", (logoUrl.isNotBlank()).toString())
            put("top_navigation_logo_url", logoUrl)
            put("has_horizontal_banner", (horizontalBanner != null).toString())
            put("horizontal_banner_title", horizontalBanner?.title ?: "")
            put("horizontal_front_picture_url", horizontalBanner?.frontPictureUrl ?: "")
        }
    }

    // ===== 头图背景 =====

    /**
     * 头图背景曝光
     */
    fun trackHeadBackground(
        config: TalneNixWindowConfigForServe,
        bizCode: String,
        headBackgroundImage: String,
    ) {
        val baseParams = buildBaseParams(config, bizCode)
        baseParams.apply {
            // A blank or whitespace-only image string is reported as "false", but the raw string
            // is still stored under the next key.
            put("has_head_background", (headBackgroundImage.isNotBlank()).toString())
            put("head_background_image", headBackgroundImage)
        }
    }

    // ===== 商品列表曝光 =====

    fun countAllProducts(productLists: ProductListsData): Int =
        productLists.product_list.sumOf { it.products.size }

    /**
     * 商品列表曝光
     */
    fun trackProductsExposure(
        serve: TalneNixWindowConfigForServe,
        bizCode: String,
        products: ProductListsData,
    ) {
        val firstGroup = products.product_list.firstOrNull()
        // Only the first group is checked. If that group is empty, the first product fields are
        // empty even when later groups have products.
        val firstProduct = firstGroup?.products?.firstOrNull()
        val baseParams = buildBaseParams(serve, bizCode)
        baseParams.apply {
            put("product_group_count", products.product_list.size.toString())
            put("product_count", countAllProducts(products).toString())
            put("first_product_id", firstProduct?.productId ?: "")
            put("first_product_name", firstProduct?.productName ?: "")
            put("entrance_mode", products.entrance_mode.toString())
            put("hit_user_layer_code", products.hit_user_layer_code)
        }
    }

    // ===== Tab 选中 =====

    /**
     * Tab 选中
     */
    fun trackTabSelected(
        config: TalneNixWindowConfigForServe,
        bizCode: String,
        tabType: Int,
        visibleTabs: List<LanveBexVisibleTab>,
    ) {
        // find returns the first visible tab with a matching type. With no match, the selected
        // name and scene code are empty.
        val selectedTab = visibleTabs.find { it.tabType == tabType }
        val baseParams = buildBaseParams(config, bizCode)
        baseParams.apply {
            put("biz_code_tabs", config.bizCodeByTabs)
            put("tab_type", tabType.toString())
            put("visible_tab_count", visibleTabs.size.toString())
            put("visible_tab_biz_codes", visibleTabs.joinToString(",") { it.category.entranceBizCode })
            put("visible_tab_scene_biz_codes", visibleTabs.joinToString(",") { it.category.sceneBizCode.toString() })
            put("visible_tab_names", visibleTabs.joinToString(",") { it.category.categoryName })
            put("selected_tab_name", selectedTab?.category?.categoryName ?: "")
            put("selected_scene_biz_code", selectedTab?.category?.sceneBizCode ?: "")
            // Empty when no tab matched or the tab's product data list is null; otherwise it is
            // that list's size.
            put("selected_product_count", selectedTab?.productListData?.data?.size?.toString() ?: "")
        }
    }

    // ===== 弹窗动作 =====

    /**
     * 弹窗动作
     */
    fun trackPopupAction(
        config: TalneNixWindowConfigForServe,
        mainProductId: String,
        candidateProductId: String,
        popupCode: String,
        action: String?,
    ) {
        // Uses the config's entrance biz code as biz_code, and a null action is stored as a null
        // value.
        val baseParams = buildBaseParams(config, config.entranceBizCode)
        baseParams.apply {
            put("main_product_id", mainProductId)
            put("candidate_product_id", candidateProductId)
            put("popup_code", popupCode)
            put("action", action)
        }
    }

    // ===== 商品选中 =====

    /**
     * 商品选中
     */
    fun trackProductSelection(
        config: TalneNixWindowConfigForServe,
        mainProductId: String,
        candidateProductId: String,
        selected: Boolean,
        source: String?,
    ) {
        // Also uses the entrance biz code, and source may be stored as null.
        val baseParams = buildBaseParams(config, config.entranceBizCode)
        baseParams.apply {
            put("main_product_id", mainProductId)
            put("candidate_product_id", candidateProductId)
            put("selected", selected.toString())
            put("source", source)
        }
    }
}
