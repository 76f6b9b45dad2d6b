/*
 * Prepares and opens a membership purchase page that shows products, grouped into up to three
 * category tabs or for a single entrance, together with banner lists. The companion's openActivity
 * clears the shared static fields, copies in its arguments and shows a loading dialog. When the
 * config carries tab business codes, it fills per-tab product groups and banners, either from
 * preloaded data or from concurrent network requests. It then fills empty tabs from the first
 * non-empty one, picks the selected tab and copies that tab's data into the selected fields before
 * calling openVipActivity. Without tab codes it loads products and top banners for one entrance,
 * and any missing result leads to showRequestError instead of opening.
 */
package com.renvozo.library.mtsubxml.ui

import dimen.DimenConverter
import android.util.SparseArray
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.talnenix.binding.MemberActivityBinding
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import coroutine.CoroutineScopes
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.model.EntranceCategoryConfigListByGroupData
import api.model.EntranceCategoryConfigListByGroupReqData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.VipInfoByEntranceData
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import app.billing.util.ProductSelection
import lanvebex.EdgeToEdgeActivity

/**
 * Activity for the mixed member page; it handles clicks and list item events itself, while the
 * data it shows is prepared in the companion's static fields before it starts.
 */
class LanveBexMixedMemberActivity : EdgeToEdgeActivity(), View.OnClickListener,
    RecyclerAdapter.OnItemEventListener {

    var startTimeMillis: Long = 0
    lateinit var binding: MemberActivityBinding
    lateinit var pageController: MemberPageController
    var hasShown: Boolean = false
    var selectedPosition: Int = 0
    var isRefreshing: Boolean = false
    /**
     * Maps integer view types to the handler classes the adapter uses to build rows; SparseArray
     * keeps int keys without boxing them.
     */
    val viewHolderTypes = SparseArray<Class<out ViewHolderHandler<out Any>>>()
    /**
     * Row data for the list; the initial capacity of 8 only sizes the backing array and does not
     * limit how many rows it can hold.
     */
    val itemDataList = ArrayList<ItemData<out Any>>(8)
    /**
     * Key-value pairs for reporting, kept in a ConcurrentHashMap so they can be written from more
     * than one thread; it rejects null keys and values.
     */
    var reportParams = ConcurrentHashMap<String, String>(16)
    val adapter = RecyclerAdapter()
    /**
     * Spacing for the list, built from dp values that DimenConverter turns into pixels for the
     * current screen density.
     */
    val itemDecoration = VerticalSpaceItemDecoration(
        DimenConverter.dpToPxFloat(8.0f),
        DimenConverter.dpToPxFloat(4.0f),
        false,
        DimenConverter.dpToPxFloat(8.0f)
    )
    var viewVisibility: Int = 8

    companion object {

        /**
         * Companion state shared by every instance. openActivity resets it and then fills it, so
         * each launch replaces what the previous one left behind.
         */
        var mixedApiConfig: PayUiCallback? = null
        var bannerInfo: VipInfoByEntranceData? = null
        var memberInfo: EntranceCategoryConfigListByGroupData? = null
        var preloadedProducts: List<Pair<String, ProductListsData>>? = null

        /**
         * Category config the tab data was built from; the tab selection code reads
         * entranceBizCode values by index from its data list.
         */
        var currentMemberInfo = EntranceCategoryConfigListByGroupData()
        /**
         * Business code of the tab or entrance that is selected when the page opens.
         */
        var currentBizCode = ""
        var selectedProductList = ProductListData()
        var selectedProductGroup = ProductListsData()
        /**
         * Products shown per tab, taken from the first entry of the matching tab group
         * (tabOneGroup and so on).
         */
        var tabOneProducts = ProductListData()
        var tabTwoProducts = ProductListData()
        var tabThreeProducts = ProductListData()
        var tabOneGroup = ProductListsData()
        var tabTwoGroup = ProductListsData()
        var tabThreeGroup = ProductListsData()
        /**
         * Banner list that goes with the selected tab; it is passed to openVipActivity next to
         * selectedProductGroup.
         */
        var selectedTabOneList: List<LanveBexBanner> = ArrayList()
        var tabOneItemLists: List<LanveBexBanner> = ArrayList()
        var tabTwoItemLists: List<LanveBexBanner> = ArrayList()
        var tabThreeItemLists: List<LanveBexBanner> = ArrayList()

        var needRefresh: Boolean = true

        /**
         * Selected tab index given by the caller; -1 until openActivity stores a value.
         */
        var selectedTabIndex = -1

        var entranceBizCode = ""

        /** 重置缓存，按配置加载分类、商品和 banner 数据后打开页面 */
        fun openActivity(
            activity: FragmentActivity,
            config: TalneNixWindowConfigForServe,
            needRefresh: Boolean,
            mixedApiConfig: PayUiCallback?,
            selectedTabIndex: Int,
            mixedMemberTabBizCode: String,
            bannerInfo: VipInfoByEntranceData?,
            memberInfo: EntranceCategoryConfigListByGroupData?,
            preloadedProducts: List<Pair<String, ProductListsData>>?
        ) {
            // 重置所有缓存
            currentMemberInfo = EntranceCategoryConfigListByGroupData()
            currentBizCode = ""
            selectedProductList = ProductListData()
            selectedProductGroup = ProductListsData()
            tabOneProducts = ProductListData()
            tabTwoProducts = ProductListData()
            tabThreeProducts = ProductListData()
            tabOneGroup = ProductListsData()
            tabTwoGroup = ProductListsData()
            tabThreeGroup = ProductListsData()
            selectedTabOneList = mutableListOf()
            tabOneItemLists = mutableListOf()
            tabTwoItemLists = mutableListOf()
            tabThreeItemLists = mutableListOf()
            entranceBizCode = ""

            // The three nullable fields are first cleared and then set from the arguments, so
            // after this block every companion field mirrors the current call.
            this.bannerInfo = null
            this.memberInfo = null
            this.preloadedProducts = null
            this.mixedApiConfig = mixedApiConfig
            this.needRefresh = needRefresh
            this.selectedTabIndex = selectedTabIndex
            this.entranceBizCode = mixedMemberTabBizCode
            this.bannerInfo = bannerInfo
            this.memberInfo = memberInfo
            this.preloadedProducts = preloadedProducts

            // Runs before either loading path starts and uses the theme from the config; each path
            // later ends in openVipActivity or showRequestError.
            LoadingDialogHelper.showIfNotExist2(
                activity,
                config.themePathInt
            )

            // A non-blank bizCodeByTabs selects the tabbed flow, which always returns here.
            // Otherwise control falls through to the single-entrance flow at the end.
            if (config.bizCodeByTabs.isNotBlank()) {

                // memberInfo and preloadedProducts here are the parameters, which shadow the
                // companion fields of the same name. Only the first three categories are used
                // because the page has three tab slots.
                val dataList = memberInfo?.data?.take(3) // 最多取前3个元素

                // 检查是否有预加载的数据
                val preloadedData = preloadedProducts?.associate { pair: Pair<String, ProductListsData> ->
                    pair.first to pair.second
                }

                // 检查是否可以直接使用预加载的数据
                if (!dataList.isNullOrEmpty() && dataList.size >= 2) {
                    // 检查是否有足够的预加载数据
                    val hasPreloadedData = dataList.all { data ->
                        preloadedData?.containsKey(data.entranceBizCode) == true
                    }

                    // The preloaded path runs only with at least two categories and a preloaded
                    // entry for each of them. With three categories and a map keyed only by the
                    // first two codes, all() is false and the network request below runs instead.
                    if (hasPreloadedData) {
                        // 使用预加载的数据
                        LanveBexMixedMemberActivity.currentMemberInfo = memberInfo ?: EntranceCategoryConfigListByGroupData()
                        // This coroutine is not awaited, so openActivity returns at once and the
                        // page opens later from inside the coroutine.
                        CoroutineScopes.scope.launch(Dispatchers.Main) {
                            // Index 0, 1 and 2 map to tab one, two and three. A tab's product list
                            // is the data of the first entry in its group, or an empty list when
                            // the group has no entries.
                            dataList.forEachIndexed { index, category ->
                                val productsData = preloadedData!![category.entranceBizCode]
                                if (productsData != null) {
                                    when (index) {
                                        0 -> {
                                            tabOneGroup = productsData
                                            tabOneProducts = ProductListData(
                                                productsData.data.firstOrNull()?.data ?: ArrayList()
                                            )
                                        }
                                        1 -> {
                                            tabTwoGroup = productsData
                                            tabTwoProducts = ProductListData(
                                                productsData.data.firstOrNull()?.data ?: ArrayList()
                                            )
                                        }
                                        2 -> {
                                            tabThreeGroup = productsData
                                            tabThreeProducts = ProductListData(
                                                productsData.data.firstOrNull()?.data ?: ArrayList()
                                            )
                                        }
                                    }
                                }
                            }

                            // Banners are requested only for bannerType 2. With any other type the
                            // tab banner lists stay as the empty lists set during the reset.
                            if (config.bannerType == 2) {
                                // No banner request is made for a category whose code equals the
                                // entranceBizCode passed in, so that tab starts with no banners
                                // and may be filled by the fallback below.
                                val banner1Deferred = if (dataList[0].entranceBizCode != entranceBizCode) {
                                    async {
                                        LanveBexApiHelper.requestEntranceData(
                                            config,
                                            dataList[0].entranceBizCode
                                        )
                                    }
                                } else {
                                    null
                                }

                                val banner2Deferred = if (dataList[1].entranceBizCode != entranceBizCode) {
                                    async {
                                        LanveBexApiHelper.requestEntranceData(
                                            config,
                                            dataList[1].entranceBizCode
                                        )
                                    }
                                } else {
                                    null
                                }

                                val banner3Deferred = if (dataList.size >= 3 && dataList[2].entranceBizCode != entranceBizCode) {
                                    async {
                                        LanveBexApiHelper.requestEntranceData(
                                            config,
                                            dataList[2].entranceBizCode
                                        )
                                    }
                                } else {
                                    null
                                }

                                // The requests were all started before the first await, so they
                                // overlap. A skipped request (null Deferred) or a null result
                                // becomes an empty list.
                                tabOneItemLists = banner1Deferred?.await() ?: mutableListOf()
                                tabTwoItemLists = banner2Deferred?.await() ?: mutableListOf()
                                // The third tab is assigned only when a third category exists;
                                // otherwise it keeps its reset value.
                                if (dataList.size >= 3) {
                                    tabThreeItemLists = banner3Deferred?.await() ?: mutableListOf()
                                }
                            }

                            // 某个 tab 没有数据时，用第一个非空 tab 的数据补齐
                            val nonEmptyBanners = listOf(tabOneItemLists, tabTwoItemLists, tabThreeItemLists)
                                .firstOrNull { it.isNotEmpty() }
                            // Example: tab one has no banners and tab two has [A, B], so tab one
                            // gets the same list object as tab two. Tab three is filled only if a
                            // third category exists.
                            if (nonEmptyBanners != null) {
                                if (tabOneItemLists.isEmpty()) {
                                    tabOneItemLists = nonEmptyBanners
                                }
                                if (tabTwoItemLists.isEmpty()) {
                                    tabTwoItemLists = nonEmptyBanners
                                }
                                if (dataList.size >= 3 && tabThreeItemLists.isEmpty()) {
                                    tabThreeItemLists = nonEmptyBanners
                                }
                            }

                            // Same fallback for product groups. An empty group is replaced by the
                            // first group with entries, and the tab's product list is rebuilt from
                            // that group's first entry.
                            val nonEmptyGroup = listOf(tabOneGroup, tabTwoGroup, tabThreeGroup)
                                .firstOrNull { it.data.isNotEmpty() }
                            if (nonEmptyGroup != null) {
                                if (tabOneGroup.data.isEmpty()) {
                                    tabOneGroup = nonEmptyGroup
                                    tabOneProducts = ProductListData(
                                        nonEmptyGroup.data.firstOrNull()?.data ?: ArrayList()
                                    )
                                }
                                if (tabTwoGroup.data.isEmpty()) {
                                    tabTwoGroup = nonEmptyGroup
                                    tabTwoProducts = ProductListData(
                                        nonEmptyGroup.data.firstOrNull()?.data ?: ArrayList()
                                    )
                                }
                                if (dataList.size >= 3 && tabThreeGroup.data.isEmpty()) {
                                    tabThreeGroup = nonEmptyGroup
                                    tabThreeProducts = ProductListData(
                                        nonEmptyGroup.data.firstOrNull()?.data ?: ArrayList()
                                    )
                                }
                            }

                            // 选中的 tab，从 1 开始
                            val selectedTab = if (config.bizCodeByTabs.isNotBlank() && config.entranceBizCode.isNotBlank()) {
                                val entrance = config.entranceBizCode
                                when {
                                    // Matching the entrance code takes priority. getOrNull(2)
                                    // gives null with two categories, and a non-blank entrance
                                    // code never equals null.
                                    entrance == dataList[0].entranceBizCode -> 1
                                    entrance == dataList[1].entranceBizCode -> 2
                                    entrance == dataList.getOrNull(2)?.entranceBizCode -> 3
                                    else -> findDefaultProductIndex(config, dataList).takeIf { it >= 0 }?.plus(1)
                                        ?: dataList.indexOfFirst { it.defaultSelect == 1 }.takeIf { it >= 0 }?.plus(1)
                                        ?: 1
                                }
                            } else {
                                findDefaultProductIndex(config, dataList).takeIf { it >= 0 }?.plus(1)
                                    ?: dataList.indexOfFirst { it.defaultSelect == 1 }.takeIf { it >= 0 }?.plus(1)
                                    ?: 1
                            }

                            // This when has no else. A tab number other than 1, 2 or 3 leaves the
                            // selected fields at their reset values and currentBizCode blank.
                            when (selectedTab) {
                                1 -> {
                                    selectedProductList = tabOneProducts
                                    selectedProductGroup = tabOneGroup
                                    selectedTabOneList = tabOneItemLists
                                    currentBizCode = currentMemberInfo.data!![0].entranceBizCode
                                }
                                2 -> {
                                    selectedProductList = tabTwoProducts
                                    selectedProductGroup = tabTwoGroup
                                    selectedTabOneList = tabTwoItemLists
                                    currentBizCode = currentMemberInfo.data!![1].entranceBizCode
                                }
                                3 -> {
                                    selectedProductList = tabThreeProducts
                                    selectedProductGroup = tabThreeGroup
                                    selectedTabOneList = tabThreeItemLists
                                    // With no third category, currentBizCode keeps its earlier
                                    // value, which is blank after the reset.
                                    currentBizCode = currentMemberInfo.data?.getOrNull(2)?.entranceBizCode
                                        ?: currentBizCode
                                }
                            }

                            // The coroutine already runs on Main, so this switch does not change
                            // threads before the page is opened.
                            withContext(Dispatchers.Main) {
                                openVipActivity(selectedProductGroup, selectedTabOneList, config, activity)
                            }
                        }
                        // Returns without running the network request below.
                        return
                    }
                }

                // 请求入口配置
                CoroutineScopes.scope.launch(Dispatchers.IO) {
                    try {
                        val requestData = EntranceCategoryConfigListByGroupReqData(
                            config.bizCodeByTabs,
                            config.appId.toString(),
                            config.pointArgs.traceId
                        )

                        // The configured default product selections are sent with the request as
                        // JSON.
                        val productSelectionJson =
                            ProductSelection.toSelectionJson(config.defaultProductSelections)
                        requestData.setDefaultSelectedList(productSelectionJson)

                        val data = LanveBexApiHelper.getCategoryConfigGroup(requestData)

                        // This is stored before the emptiness check. The tab assignment below reads
                        // its entranceBizCode values from currentMemberInfo.data.
                        LanveBexMixedMemberActivity.currentMemberInfo = data

                        val dataList = data.data?.take(3) // 最多取前3个元素
                        // A null or empty category list ends the flow with an error dialog on
                        // Main; the page does not open.
                        if (dataList.isNullOrEmpty()) {
                            withContext(Dispatchers.Main) {
                                showRequestError(activity)
                            }
                            return@launch
                        }

                        // A single category opens the page in a separate coroutine that nothing
                        // awaits. It sets only currentBizCode, so selectedProductGroup and
                        // selectedTabOneList are still the empty values from the reset.
                        if (dataList.size == 1) {
                            GlobalScope.launch(Dispatchers.Main) {
                                currentBizCode = dataList[0].entranceBizCode
                                openVipActivity(selectedProductGroup, selectedTabOneList, config, activity)
                            }
                            return@launch
                        }

                        // All product and banner requests start before any is awaited, so they run
                        // together. The maps are keyed by business code, so two categories with
                        // the same code share one request.
                        val productDeferreds = LinkedHashMap<String, Deferred<ProductListsData?>>()
                        val bannerDeferreds = LinkedHashMap<String, Deferred<List<LanveBexBanner>?>>()
                        dataList.forEach { category ->
                            productDeferreds[category.entranceBizCode] = async {
                                LanveBexApiHelper.requestEntranceProducts(config, category.entranceBizCode)
                            }
                            // Same banner rule as the preloaded path: only for bannerType 2, and
                            // never for the category whose code equals entranceBizCode.
                            if (config.bannerType == 2 && category.entranceBizCode != entranceBizCode) {
                                bannerDeferreds[category.entranceBizCode] = async {
                                    LanveBexApiHelper.requestEntranceData(config, category.entranceBizCode)
                                }
                            }
                        }

                        // Results are awaited in tab order. A null result or one with no entries
                        // leaves that tab at its reset values, and its banners are dropped because
                        // they are stored only together with the products.
                        dataList.forEachIndexed { index, category ->
                            val productsData = productDeferreds[category.entranceBizCode]?.await()
                            val banners = bannerDeferreds[category.entranceBizCode]?.await() ?: mutableListOf()
                            if (productsData != null) {
                                when (index) {
                                    0 -> if (productsData.data.isNotEmpty()) {
                                        tabOneGroup = productsData
                                        // Indexing data[0] directly cannot fail here because of
                                        // the isNotEmpty check above it.
                                        tabOneProducts = ProductListData(productsData.data[0].data)
                                        tabOneItemLists = banners
                                    }
                                    1 -> if (productsData.data.isNotEmpty()) {
                                        tabTwoGroup = productsData
                                        tabTwoProducts = ProductListData(productsData.data[0].data)
                                        tabTwoItemLists = banners
                                    }
                                    2 -> if (productsData.data.isNotEmpty()) {
                                        tabThreeGroup = productsData
                                        tabThreeProducts = ProductListData(productsData.data[0].data)
                                        tabThreeItemLists = banners
                                    }
                                }
                            }
                        }

                        // 某个 tab 没有数据时，用第一个非空 tab 的数据补齐
                        val nonEmptyBanners = listOf(tabOneItemLists, tabTwoItemLists, tabThreeItemLists)
                            .firstOrNull { it.isNotEmpty() }
                        if (nonEmptyBanners != null) {
                            if (tabOneItemLists.isEmpty()) {
                                tabOneItemLists = nonEmptyBanners
                            }
                            if (tabTwoItemLists.isEmpty()) {
                                tabTwoItemLists = nonEmptyBanners
                            }
                            if (dataList.size >= 3 && tabThreeItemLists.isEmpty()) {
                                tabThreeItemLists = nonEmptyBanners
                            }
                        }

                        val nonEmptyGroup = listOf(tabOneGroup, tabTwoGroup, tabThreeGroup)
                            .firstOrNull { it.data.isNotEmpty() }
                        if (nonEmptyGroup != null) {
                            if (tabOneGroup.data.isEmpty()) {
                                tabOneGroup = nonEmptyGroup
                                tabOneProducts = ProductListData(
                                    nonEmptyGroup.data.firstOrNull()?.data ?: ArrayList()
                                )
                            }
                            if (tabTwoGroup.data.isEmpty()) {
                                tabTwoGroup = nonEmptyGroup
                                tabTwoProducts = ProductListData(
                                    nonEmptyGroup.data.firstOrNull()?.data ?: ArrayList()
                                )
                            }
                            if (dataList.size >= 3 && tabThreeGroup.data.isEmpty()) {
                                tabThreeGroup = nonEmptyGroup
                                tabThreeProducts = ProductListData(
                                    nonEmptyGroup.data.firstOrNull()?.data ?: ArrayList()
                                )
                            }
                        }

                        // currentMemberInfo.data is the same list dataList came from, so it is
                        // non-null here and has at least two entries, because the empty and
                        // single-category cases already returned.
                        if (currentMemberInfo.data != null) {
                            if (currentMemberInfo.data!!.size >= 2) {
                                val tabs = dataList
                                // 选中的 tab，从 1 开始
                                val selectedTab = if (config.bizCodeByTabs.isBlank() || config.entranceBizCode.isBlank()) {
                                    tabs.indexOfFirst { it.defaultSelect == 1 }.takeIf { it >= 0 }?.plus(1) ?: 1
                                } else {
                                    val entrance = config.entranceBizCode
                                    when {
                                        entrance == tabs[0].entranceBizCode -> 1
                                        entrance == tabs[1].entranceBizCode -> 2
                                        entrance == tabs.getOrNull(2)?.entranceBizCode -> 3
                                        else -> tabs.indexOfFirst { it.defaultSelect == 1 }.takeIf { it >= 0 }?.plus(1) ?: 1
                                    }
                                }

                                // The tab number mapping matches the preloaded path: each case
                                // copies one tab's products, banners and group into the selected
                                // fields and reads its code by position from currentMemberInfo.
                                when (selectedTab) {
                                    1 -> {
                                        selectedProductList = tabOneProducts
                                        selectedTabOneList = tabOneItemLists
                                        selectedProductGroup = tabOneGroup
                                        currentBizCode = currentMemberInfo.data!![0].entranceBizCode
                                    }
                                    2 -> {
                                        selectedProductList = tabTwoProducts
                                        selectedTabOneList = tabTwoItemLists
                                        selectedProductGroup = tabTwoGroup
                                        currentBizCode = currentMemberInfo.data!![1].entranceBizCode
                                    }
                                    3 -> {
                                        selectedProductList = tabThreeProducts
                                        selectedTabOneList = tabThreeItemLists
                                        selectedProductGroup = tabThreeGroup
                                        currentBizCode = currentMemberInfo.data?.getOrNull(2)?.entranceBizCode
                                            ?: currentBizCode
                                    }
                                }
                            }
                        }

                        // The request work ran on IO, so the page is opened after switching to
                        // Main.
                        withContext(Dispatchers.Main) {
                            openVipActivity(selectedProductGroup, selectedTabOneList, config, activity)
                        }

                    } catch (e: Throwable) {

                        // Catching Throwable also covers failures in the awaited product and
                        // banner requests, so any failure shows an error instead of opening the
                        // page.
                        withContext(Dispatchers.Main) {
                            showRequestError(activity)
                        }

                    }
                }
                return
            }

            // Single-entrance path: products and top banners are requested at the same time, and
            // the page opens only if both results are non-null.
            GlobalScope.launch(Dispatchers.Main) {
                // Set before the requests so currentBizCode already holds the config's entrance
                // code, even when the flow ends in an error.
                LanveBexMixedMemberActivity.currentBizCode = config.entranceBizCode
                val entranceProductsDeferred = async {
                    LanveBexApiHelper.requestEntranceProducts(config)
                }
                val topBannersDeferred = async {
                    LanveBexApiHelper.requestTopBanners(config)
                }

                val data = entranceProductsDeferred.await()
                val list = topBannersDeferred.await()

                // If either request returns null, the error dialog is shown and openVipActivity is
                // not called.
                if (data == null || list == null) {
                    showRequestError(activity)
                    return@launch
                }

                openVipActivity(data, list, config, activity)
            }
        }
    }
}
