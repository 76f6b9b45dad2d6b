/*
 * Shows a full-screen subscription page for non-members, with up to three product tabs, a banner,
 * a countdown row and a purchase button. All page data lives in companion-object fields.
 * openActivity fills them in the caller's activity: it shows a loading dialog, takes tabs,
 * products and banners from preloaded data, from per-tab requests or from one entrance request,
 * then calls launchActivity, which closes the dialog and starts this activity. onCreate needs
 * serveConfig to be set by then; initView builds the views from the current* and tab* fields, and
 * switchTab swaps those fields when a tab is clicked. Card clicks go through onItemEvent to
 * bindProductDetail. The submit button leads to purchaseProduct, and back or close leads to
 * handleBackPress and its retain popups.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import dimen.DimenConverter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.model.EntranceCategoryConfigListByGroupData
import api.model.EntranceCategoryConfigListByGroupReqData
import api.model.ProductListData
import api.model.ProductListsData
import app.billing.util.SlotTracker
import app.billing.util.ClickUtils
import app.billing.util.PriceUtils
import app.billing.util.ProductSelection
import app.billing.util.ScrollRunnable
import app.billing.util.SubscribeAnalytics
import app.billing.util.setGone
import app.billing.util.setInvisible
import coroutine.CoroutineScopes
import app.coroutines.DialogUtils
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import app.talnenix.binding.ActivityLanveBexNonmemberBinding
import pricing.PriceFormatter
import com.bumptech.glide.Glide
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.api.LanveBexPayHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.PopupDisplayManager
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import subscription.config.TalneNixConfig
import com.renvozo.library.mtsubxml.ui.product.ProductViewHolder
import lanvebex.EdgeToEdgeActivity

/**
 * Listens for clicks on the submit, close and footer views, for card and switch events from
 * RecyclerAdapter, and for red-envelope results; the last only refreshes the list on confirm.
 */
class LanveBexNonmemberActivity : EdgeToEdgeActivity(),
    View.OnClickListener,
    RecyclerAdapter.OnItemEventListener,
    RedEnvelopeDialog.RedEnvelopeListener {

    /**
     * Static state shared by the loading code, which runs in the calling activity, and by the page
     * instance once it starts; openActivity resets every field below at the start of each opening,
     * so values from an earlier opening do not carry over.
     */
    companion object {
        /**
         * Stored product index per tab, set from resolveDefaultProductIndex while loading and read
         * by computeScrollPosition, which ignores a value outside the tab's list.
         */
        var tab1SelectedIndex = 0
        var tab2SelectedIndex = 0
        var tab3SelectedIndex = 0
        /**
         * Window configuration; launchActivity assigns it just before startActivity, and onCreate
         * builds no views while it is null.
         */
        var serveConfig: TalneNixWindowConfigForServe? = null
        /**
         * Receives onFail when loading fails and onCancel when the page is destroyed.
         */
        var loadingCallback: PayUiCallback? = null
        /**
         * Tab list and preloaded products passed to openActivity; when both are given and cover
         * every tab's biz code, no products are requested from the network.
         */
        var dataSource: EntranceCategoryConfigListByGroupData? = null
        var preloadedProducts: List<Pair<String, ProductListsData>>? = null
        /**
         * Tab list actually shown; tab buttons appear only with at least two entries, in a Google
         * Play build, and when tab 2 has a product group.
         */
        var tabData: EntranceCategoryConfigListByGroupData = EntranceCategoryConfigListByGroupData()
        /**
         * Biz code of the active tab; loadProducts sends it and the tracking calls report it as
         * tab_code, so it must be set before either runs.
         */
        var currentBizCode: String = ""
        /**
         * Products of the active tab, taken from the first entry of currentProductGroup.products;
         * it is also the fallback list for any tab whose own list is empty.
         */
        var currentProducts: ProductListData = ProductListData()
        var currentProductGroup: ProductListsData = ProductListsData()
        /**
         * Tabs 1 to 3 follow the order of tabData; after network loading an empty tab takes the
         * first non-empty tab's list.
         */
        var tab1Products: ProductListData = ProductListData()
        var tab2Products: ProductListData = ProductListData()
        var tab3Products: ProductListData = ProductListData()
        var tab1ProductGroup: ProductListsData = ProductListsData()
        var tab2ProductGroup: ProductListsData = ProductListsData()
        var tab3ProductGroup: ProductListsData = ProductListsData()
        /**
         * Banner lists, with the same per-tab split and empty-list fallback as the product lists.
         */
        var currentBanners: List<LanveBexBanner> = ArrayList()
        var tab1Banners: List<LanveBexBanner> = ArrayList()
        var tab2Banners: List<LanveBexBanner> = ArrayList()
        var tab3Banners: List<LanveBexBanner> = ArrayList()
        /**
         * Stored from openActivity's closeAnimation argument.
         */
        var enableCloseAnimation: Boolean = true
        /**
         * Stored from openActivity's bannerIndex argument and passed to the banner controller as
         * its initial position.
         */
        var initialProductIndex: Int = -1

        /**
         * Height of [view] including its vertical margins; 0 when the view is gone.
         */
        fun getViewHeightWithMargins(view: View): Int {
            if (view.visibility == View.GONE) return 0
            // Layout params without margins count as zero margins. For example, a 100 px view with
            // 8 px top and 12 px bottom margins gives 120.
            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
            val marginTop = lp?.topMargin ?: 0
            val marginBottom = lp?.bottomMargin ?: 0
            return view.height + marginTop + marginBottom
        }

        /**
         * Product to show first: the configured default product, else the one flagged as default,
         * else the first one. A product with a nested promotion whose switch is not on yields the nested one.
         */
        fun findDefaultProductGroup(): ProductListData.ListData? {
            // A blank or whitespace-only configured id counts as no id, because it is trimmed
            // before the blank check.
            val defaultId = serveConfig?.defaultProductId?.trim()?.takeIf { !it.isBlank() }
            var product = if (defaultId != null) {
                currentProducts.data.firstOrNull { it.productId == defaultId }
            } else {
                null
            }
            // The configured id is tried first, then preferred == 1, then the first item; null is
            // returned only for an empty list.
            if (product == null) {
                product = currentProducts.data.firstOrNull { it.preferred == 1 }
                    ?: currentProducts.data.firstOrNull()
                    ?: return null
            }
            // A product whose promotion switch is not 1 yields its nested product. onItemEvent
            // does the same when the card's switch is unchecked, so the first detail shown matches
            // what a click would select.
            if (product.combinationProduct != null && product.promotionSwitch != 1) {
                product.combinationProduct?.let { return it }
            }
            return product
        }

        /**
         * Returns -1 for an empty list and otherwise a valid index. For example, with no
         * configured id and preferred 1 at position 2, the result is 2.
         */
        fun findDefaultProductIndex(products: ProductListData): Int {
            // initView passes this result as the baseline to exposureTracker.setSlotLimit for all
            // three tabs, so an empty tab gets -1.
            if (products.data.isEmpty()) return -1
            val defaultId = serveConfig?.defaultProductId?.trim()?.takeIf { !it.isBlank() }
            if (defaultId != null) {
                // A configured id that is not in this list falls through to the preferred check.
                // For example, with the id absent and preferred at 1, the result is 1.
                val index = products.data.indexOfFirst { it.productId == defaultId }
                if (index >= 0) return index
            }
            val index = products.data.indexOfFirst { it.preferred == 1 }
            return if (index >= 0) index else 0
        }

        fun applyTabSelection(
            selectBak: Int, unSelectBak: Int, bizGroup: Int,
            tabA: TextView, tabB: TextView, tabC: TextView,
            lanveBexSceneActivity: LanveBexNonmemberActivity,
            tabList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>
        ) {
            // bizGroup is the 1-based tab number; any other value leaves the selection flags as
            // they were and sets all three text colours to the unselected one.
            when (bizGroup) {
                1 -> {
                    tabA.isSelected = true
                    tabB.isSelected = false
                    tabC.isSelected = false
                }
                2 -> {
                    tabA.isSelected = false
                    tabB.isSelected = true
                    tabC.isSelected = false
                }
                3 -> {
                    tabA.isSelected = false
                    tabB.isSelected = false
                    tabC.isSelected = true
                }
            }
            // Colour follows bizGroup directly, independently of the selection flags above.
            tabA.setTextColor(if (bizGroup == 1) selectBak else unSelectBak)
            tabB.setTextColor(if (bizGroup == 2) selectBak else unSelectBak)
            tabC.setTextColor(if (bizGroup == 3) selectBak else unSelectBak)
            // Set before the theme work, because switchTab compares against it to ignore a click
            // on the tab already shown.
            lanveBexSceneActivity.currentTabIndex = bizGroup
            // Without a config the selection and colours still change, but no scene theme is
            // applied.
            val talnenixConfig = serveConfig ?: return

            // The 1-based tab number maps to a 0-based list index; a number past the list passes
            // null.
            SceneThemeUtils.applySceneInfo(talnenixConfig, tabList.getOrNull(bizGroup - 1))
            // themePathInt is read only after applySceneInfo has run for this tab, and both the
            // adapter and the view themer get that value.
            lanveBexSceneActivity.adapter.category = talnenixConfig.themePathInt
            val themePathInt = talnenixConfig.themePathInt
            // A themed wrapper around the activity lets attributes resolve against the tab's
            // theme, not the theme set in onCreate.
            val themePath = ContextThemeWrapper(lanveBexSceneActivity, themePathInt)
            LanveBexViewThemer.applyLanveBexTheme(
                lanveBexSceneActivity.binding?.rootView,
                themePath,
                lanveBexSceneActivity.currentTabIndex,
                serveConfig
            )
            // The navigation bar color is not part of any style, so it is resolved from the new theme here
            val value = TypedValue()
            themePath.theme.resolveAttribute(R.attr.talnenix_color_backgroundPagePrimary, value, true)
            lanveBexSceneActivity.window.navigationBarColor = value.data
        }

        fun switchTab(
            selectBak: Int, unSelectBak: Int, bizGroup: Int,
            tabA: TextView, tabB: TextView, tabC: TextView,
            lanveBexSceneActivity: LanveBexNonmemberActivity,
            tabList: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>
        ) {
            // A click arriving after the page started closing does nothing.
            if (lanveBexSceneActivity.isFinishing || lanveBexSceneActivity.isDestroyed) return
            // Clicking the active tab returns early, so the banner slot saved below is not
            // overwritten with the same tab's position.
            if (lanveBexSceneActivity.currentTabIndex == bizGroup) return

            // Remember the banner position of the tab being left
            val currentBannerIndex = lanveBexSceneActivity.bannerController?.getCurrentBannerIndex() ?: -1
            if (currentBannerIndex != -1) {
                lanveBexSceneActivity.exposureTracker.setSlot(lanveBexSceneActivity.currentTabIndex, currentBannerIndex)
            }

            applyTabSelection(selectBak, unSelectBak, bizGroup, tabA, tabB, tabC, lanveBexSceneActivity, tabList)

            // Computed before the list is rebuilt; returns -1 when the tab and the fallback list
            // are both empty.
            val initIndex = lanveBexSceneActivity.computeScrollPosition(bizGroup)
            ProductViewHolder.selectedPosition = initIndex
            // The card views are about to be rebound, so the old highlighted card is forgotten;
            // otherwise onItemEvent would reset a view now showing another tab's product.
            lanveBexSceneActivity.selectedLayout = null
            val itemsData = lanveBexSceneActivity.items
            itemsData.clear()

            // An empty tab list falls back to currentProducts, which at this point is still the
            // list of the tab being left.
            val currentTabProducts = when (bizGroup) {
                1 -> if (tab1Products.data.isNotEmpty()) tab1Products else currentProducts
                2 -> if (tab2Products.data.isNotEmpty()) tab2Products else currentProducts
                3 -> if (tab3Products.data.isNotEmpty()) tab3Products else currentProducts
                else -> currentProducts
            }
            currentTabProducts.data.forEach { product ->
                itemsData.add(ItemData(product, 1))
            }

            val adapter = lanveBexSceneActivity.adapter
            adapter.items = itemsData
            // Assigned again right before notifyDataSetChanged, so the rebound cards of the new
            // tab use this position.
            ProductViewHolder.selectedPosition = initIndex
            adapter.notifyDataSetChanged()
            lanveBexSceneActivity.binding?.let { bindingLocal ->
                val recyclerView = bindingLocal.talnenixActivityNonmerberRv
                // -1 means the tab has no products, so there is no scroll.
                if (initIndex != -1) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        // Posted, so the scroll runs after the list has laid out the new items.
                        recyclerView.post(ScrollRunnable(recyclerView, layoutManager, initIndex, null))
                    }
                }
            }
            // Only updated here, because the fallbacks above needed the previous tab's list.
            currentProducts = currentTabProducts

            // An empty group for the new tab keeps the previous group, including its countdown and
            // retain popups.
            currentProductGroup = when (bizGroup) {
                1 -> if (tab1ProductGroup.products.isNotEmpty()) tab1ProductGroup else currentProductGroup
                2 -> if (tab2ProductGroup.products.isNotEmpty()) tab2ProductGroup else currentProductGroup
                3 -> if (tab3ProductGroup.products.isNotEmpty()) tab3ProductGroup else currentProductGroup
                else -> currentProductGroup
            }
            // An empty banner list keeps the previous banners.
            currentBanners = when (bizGroup) {
                1 -> tab1Banners.ifEmpty { currentBanners }
                2 -> tab2Banners.ifEmpty { currentBanners }
                3 -> tab3Banners.ifEmpty { currentBanners }
                else -> currentBanners
            }

            // The banner position for the new tab comes from the tracker, using the new tab number
            // and banner count; the controller is null when the page started without banners.
            val bannerIndex = lanveBexSceneActivity.exposureTracker.getSlot(bizGroup, currentBanners.size)
            lanveBexSceneActivity.bannerController?.updateBanners(currentBanners, bannerIndex)
            // With zero or one banner the indicator becomes INVISIBLE, not GONE, so it keeps its
            // space.
            if (currentBanners.size <= 1) {
                lanveBexSceneActivity.binding?.talnenixActivityTopBannerIndex?.visibility = View.INVISIBLE
            } else {
                lanveBexSceneActivity.binding?.talnenixActivityTopBannerIndex?.visibility = View.VISIBLE
                lanveBexSceneActivity.binding?.talnenixActivityTopBannerIndex?.cellCount = currentBanners.size
            }
            lanveBexSceneActivity.binding?.talnenixActivityTopBannerIndex?.currentPosition = bannerIndex

            // A tab number past the tab list keeps the previous biz code.
            currentBizCode = tabList.getOrNull(bizGroup - 1)?.bizCode ?: currentBizCode

            // The reported product is the one at initIndex, or at 0 when initIndex is -1; an empty
            // list reports empty id and name.
            serveConfig?.let { cfg ->
                val selProduct = currentTabProducts.data.getOrNull(if (initIndex < 0) 0 else initIndex)
                    ?: currentTabProducts.data.firstOrNull()
                SubWindowTrackParams.trackNonmemberHomepage(
                    cfg,
                    currentBizCode,
                    tabData,
                    currentTabProducts.data.size,
                    currentBanners.size,
                    selProduct?.productId ?: "",
                    selProduct?.productName ?: "",
                )
            }
            // Runs after currentBizCode changes, so the point arguments carry the new tab code. It
            // also runs before this tab's hasTabNShown flag is set. For example, with two tabs and
            // only tab 1 seen, the first switch to tab 2 reports an exposure, and later switches
            // report none.
            lanveBexSceneActivity.applyPointArgs()

            // These flags decide in applyPointArgs whether every tab has been shown.
            when (bizGroup) {
                1 -> lanveBexSceneActivity.hasTab1Shown = true
                2 -> lanveBexSceneActivity.hasTab2Shown = true
                3 -> lanveBexSceneActivity.hasTab3Shown = true
            }

            // Long.MAX_VALUE in sdk_countdown means the group has no countdown, so the row and the
            // submit overlay are hidden.
            if (currentProductGroup.sdk_countdown != Long.MAX_VALUE) {
                lanveBexSceneActivity.setBottomBarVisibility(View.VISIBLE)
                lanveBexSceneActivity.binding?.let { bindingLocal ->
                    var endTime = currentProductGroup.sdk_countdown
                    // A non-zero stored end for the tab takes precedence over the group's
                    // sdk_countdown.
                    when (bizGroup) {
                        1 -> if (lanveBexSceneActivity.tab1CountdownEnd != 0L) endTime = lanveBexSceneActivity.tab1CountdownEnd
                        2 -> if (lanveBexSceneActivity.tab2CountdownEnd != 0L) endTime = lanveBexSceneActivity.tab2CountdownEnd
                        3 -> if (lanveBexSceneActivity.tab3CountdownEnd != 0L) endTime = lanveBexSceneActivity.tab3CountdownEnd
                    }
                    lanveBexSceneActivity.startCountdown(
                        endTime,
                        bindingLocal.talnenixVipTvDayDec,
                        bindingLocal.talnenixVipTvDay,
                        bindingLocal.talnenixVipTvHour,
                        bindingLocal.talnenixVipTvMin,
                        bindingLocal.talnenixVipTvSecond,
                    )
                }
            } else {
                lanveBexSceneActivity.setBottomBarVisibility(View.GONE)
            }

            // Posted last, so the layout update sees the banner, countdown and list changes made
            // above.
            lanveBexSceneActivity.postLayoutUpdate()
        }

        fun updateCountdownText(
            millis: Long,
            tvDays: TextView,
            tvDays1: TextView,
            tvHours: TextView,
            tvMinutes: TextView,
            tvSeconds: TextView,
        ) {
            // The value is treated as remaining milliseconds. For example, 93784000 ms is 93784 s,
            // which is 1 day, 2 h, 3 min and 4 s, shown as 01, 02, 03, 04.
            val totalSeconds = (millis / 1000).toInt()
            val days = totalSeconds / 86400
            val hours = totalSeconds % 86400 / 3600
            val minutes = totalSeconds % 3600 / 60
            val seconds = totalSeconds % 60
            tvDays1.text = days.toString().padStart(2, '0')
            tvHours.text = hours.toString().padStart(2, '0')
            tvMinutes.text = minutes.toString().padStart(2, '0')
            tvSeconds.text = seconds.toString().padStart(2, '0')
            // With less than one full day both day views are hidden, while the hour, minute and
            // second views still show.
            if (days == 0) {
                tvDays.visibility = View.GONE
                tvDays1.visibility = View.GONE
                return
            }
            tvDays.visibility = View.VISIBLE
            tvDays1.visibility = View.VISIBLE
        }

        /**
         * Default product index of a tab: configured selections first, then the data's own default.
         */
        fun resolveDefaultProductIndex(
            config: TalneNixWindowConfigForServe,
            bizCode: String,
            products: ProductListData
        ): Int {
            // When ProductSelection gives no index, the preferred product is used, and -1 becomes
            // 0. So a list without a preferred product gives 0, and an empty list also gives 0;
            // computeScrollPosition returns -1 for an empty list before it uses the stored index.
            return ProductSelection.findDefaultProductIndex(
                config.defaultProductSelections, bizCode, config.defaultProductId, products
            ) ?: products.data.indexOfFirst { it.preferred == 1 }.coerceAtLeast(0)
        }

        /**
         * Index of the first tab (among the shown ones) that contains the configured default product, or -1.
         */
        fun findTabOfDefaultProduct(
            config: TalneNixWindowConfigForServe,
            tabs: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>
        ): Int {
            // The result is 0-based, and callers add 1 to get the tab number.
            val productId = config.defaultProductId.trim()
            if (!productId.isBlank()) {
                // Only as many tab lists as there are tabs, capped at three, are searched. Because
                // empty tabs may have been filled with another tab's list, the first match wins.
                listOf(tab1Products, tab2Products, tab3Products)
                    .take(minOf(tabs.size, 3))
                    .forEachIndexed { index, products ->
                        if (products.data.any { it.productId == productId }) return index
                    }
            }
            return -1
        }

        /**
         * Requests the products for currentBizCode as it is at call time, so callers set that
         * field first; callers treat a null result as failure.
         */
        suspend fun loadProducts(config: TalneNixWindowConfigForServe): ProductListsData? =
            suspendCoroutine { continuation ->
                LanveBexApiHelper.getEntranceProductsGroup(
                    config.appId,
                    currentBizCode,
                    config.vipGroupId,
                    TalneNixConfig.isGooglePlayApp,
                    config.pointArgs.traceId,
                    ContinuationResultCallback(continuation),
                    config.userLayerCode,
                    config.closeUserLayer,
                    ProductSelection.getSelectedProductIdOrEmpty(currentBizCode, config.defaultProductSelections),
                    ProductSelection.getSelectedProductOrDefault(
                        currentBizCode, config.defaultProductId, config.defaultProductSelections
                    ),
                )
            }

        /**
         * The loading dialog is found by tag first, then through its static instance. The toast is
         * skipped only when Google Play billing is not ready and billingClientReadyInterrupt is set.
         */
        fun onTabLoadFailed(activity: FragmentActivity, e: Throwable) {
            // The loading dialog is dismissed with dismissAllowingStateLoss, which does not throw
            // if the host activity has already saved its state.
            val fragment = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
            if (fragment is LanveBexLoadingDialog) {
                MtssLog.info(
                    "LanveBexLoadingDialog",
                    ">>> hide(fa): \u4ece FragmentManager \u4e2d\u627e\u5230\u5b9e\u4f8b\u5e76\u5173\u95ed"
                )
                fragment.dismissAllowingStateLoss()
            } else {
                val instance = LanveBexLoadingDialog.currentInstance
                if (instance != null) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u5173\u95ed currentInstance")
                    instance.dismissAllowingStateLoss()
                } else {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u65e0\u53ef\u5173\u95ed\u5b9e\u4f8b")
                }
            }
            loadingCallback?.onFail()
            // billingNotReady is true only in a Google Play build whose billing client is not
            // ready.
            val billingNotReady = TalneNixConfig.isGooglePlayApp && !TalneNix.billingClientIsReady()
            // Outside Google Play the network-error toast always shows. In Google Play with
            // billing not ready, the billing-failure toast shows unless
            // billingClientReadyInterrupt is set, in which case no toast shows.
            if (!billingNotReady || !TalneNixConfig.billingClientReadyInterrupt) {
                val message = if (billingNotReady) {
                    R.string.talnenix_vip__dialog_vip_sub_google_play_common_failed
                } else {
                    R.string.talnenix_vip__vip_sub_network_error
                }
                Toast.makeText(TalneNixConfig.context, message, Toast.LENGTH_LONG).show()
            }
            MtssLog.error("LanveBexNonmemberActivity", e, "dual-tab load failed")
        }

        /**
         * Used when a request returns null or the tab list comes back empty; it always shows the
         * network-error toast, with no billing check.
         */
        fun onRequestFailed(activity: FragmentActivity) {
            val fragment = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
            if (fragment is LanveBexLoadingDialog) {
                MtssLog.info(
                    "LanveBexLoadingDialog",
                    ">>> hide(fa): \u4ece FragmentManager \u4e2d\u627e\u5230\u5b9e\u4f8b\u5e76\u5173\u95ed"
                )
                fragment.dismissAllowingStateLoss()
            } else {
                val instance = LanveBexLoadingDialog.currentInstance
                if (instance != null) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u5173\u95ed currentInstance")
                    instance.dismissAllowingStateLoss()
                } else {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u65e0\u53ef\u5173\u95ed\u5b9e\u4f8b")
                }
            }
            loadingCallback?.onFail()
            Toast.makeText(TalneNixConfig.context, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_LONG).show()
            MtssLog.info("LanveBexDialogFragment", "\u8bf7\u6c42\u5931\u8d25")
        }

        fun launchActivity(
            products: ProductListsData,
            banners: List<LanveBexBanner>,
            config: TalneNixWindowConfigForServe,
            activity: FragmentActivity
        ) {
            val fragment = activity.supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
            if (fragment is LanveBexLoadingDialog) {
                MtssLog.info(
                    "LanveBexLoadingDialog",
                    ">>> hide(fa): \u4ece FragmentManager \u4e2d\u627e\u5230\u5b9e\u4f8b\u5e76\u5173\u95ed"
                )
                fragment.dismissAllowingStateLoss()
            } else {
                val instance = LanveBexLoadingDialog.currentInstance
                if (instance != null) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u5173\u95ed currentInstance")
                    instance.dismissAllowingStateLoss()
                } else {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): \u65e0\u53ef\u5173\u95ed\u5b9e\u4f8b")
                }
            }
            TalneNixAnalytics.trackSubscribeError(
                config.appId.toString(), config.appScene, config.callerType, "5",
                config.pointArgs.traceId, currentBizCode, "0"
            )
            // An empty group opens nothing and only records a warning; the loading dialog has
            // already been dismissed above.
            if (products.products.isNotEmpty()) {
                // Uses currentBizCode, so every caller sets that field before calling this method.
                PriceUtils.prepareRequest(products, currentBizCode)
                currentProductGroup = products
                // products[0] cannot fail here because the group was checked to be non-empty; only
                // the first entry's products are listed.
                currentProducts = ProductListData(products.products[0].products)
                currentBanners = banners
                val intent = Intent(activity, LanveBexNonmemberActivity::class.java)
                // Assigned right before startActivity, so the new page's onCreate finds the
                // config.
                serveConfig = config
                config.pointArgs?.customParams?.put("product_entrance_type", products.entranceType.toString())
                serveConfig?.pointArgs?.customParams?.put("half_window_type", "0")
                // The caller's callback sees the product list before the page opens.
                serveConfig?.vipWindowCallback?.onProductListLoaded(currentProducts.data)

                val bizCode = currentBizCode
                val tabs = tabData
                val group = currentProductGroup
                val bannerList = currentBanners
                val firstProduct = group.product_list.firstOrNull()?.products?.firstOrNull()
                val visibleTabs = tabs.data ?: emptyList()
                val params = SubWindowTrackParams.buildBaseParams(config, bizCode)
                params["surface"] = "member_homepage"
                params["biz_code_tabs"] = config.bizCodeByTabs
                params["page_type"] = "nonmember"
                params["visible_tab_count"] = visibleTabs.size.toString()
                params["visible_tab_biz_codes"] = visibleTabs.joinToString(",") { it.bizCode }
                params["visible_tab_names"] = visibleTabs.joinToString(",") { it.categoryName }
                params["product_group_count"] = group.product_list.size.toString()
                params["product_count"] = SubWindowTrackParams.countAllProducts(group).toString()
                params["first_product_id"] = firstProduct?.productId ?: ""
                params["first_product_name"] = firstProduct?.productName ?: ""
                params["banner_count"] = bannerList.size.toString()
                params["has_banner"] = bannerList.isNotEmpty().toString()
                params["mixed_member_tab_biz_code"] = ""
                activity.startActivity(intent)
                // The close counterpart, talnenix_activity_close, is applied in every finish path of
                // the page.
                activity.overridePendingTransition(R.anim.talnenix_activity_open, 0)
                return
            }
            TalneNixAnalytics.trackSubscribeWarning(
                config.appId.toString(), config.appScene, config.callerType, "5",
                config.pointArgs.traceId, currentBizCode
            )
        }

        /**
         * A blank biz code falls back to the entrance biz code.
         */
        suspend fun loadBanners(config: TalneNixWindowConfigForServe, bizCode: String): List<LanveBexBanner>? {
            val code = bizCode.takeIf { !it.isBlank() } ?: config.entranceBizCode
            return suspendCoroutine { continuation ->
                LanveBexApiHelper.requestMarketingModuleDataByFlag(
                    code,
                    config.appId,
                    config.vipGroupId,
                    config.pointArgs.traceId,
                    ContinuationCallback(continuation),
                    false
                )
            }
        }

        fun openActivity(
            activity: FragmentActivity,
            config: TalneNixWindowConfigForServe,
            closeAnimation: Boolean,
            callback: PayUiCallback?,
            bannerIndex: Int,
            tabs: EntranceCategoryConfigListByGroupData?,
            preloaded: List<Pair<String, ProductListsData>>?,
        ) {
            // Clears every static field first, so a failed or partial load cannot reuse data from
            // an earlier opening.
            tabData = EntranceCategoryConfigListByGroupData()
            currentBizCode = ""
            currentProducts = ProductListData()
            currentProductGroup = ProductListsData()
            tab1Products = ProductListData()
            tab2Products = ProductListData()
            tab3Products = ProductListData()
            tab1ProductGroup = ProductListsData()
            tab2ProductGroup = ProductListsData()
            tab3ProductGroup = ProductListsData()
            currentBanners = ArrayList()
            tab1Banners = ArrayList()
            tab2Banners = ArrayList()
            tab3Banners = ArrayList()
            tab1SelectedIndex = 0
            tab2SelectedIndex = 0
            tab3SelectedIndex = 0
            dataSource = null
            preloadedProducts = null
            loadingCallback = callback
            enableCloseAnimation = closeAnimation
            initialProductIndex = bannerIndex
            dataSource = tabs
            preloadedProducts = preloaded
            // Shown before any loading path starts; launchActivity, onRequestFailed and
            // onTabLoadFailed each dismiss it again.
            LanveBexLoadingDialog.show(activity, config.themePathInt)

            // With tab codes configured, the tab paths run and return; otherwise the
            // single-entrance path at the end runs.
            if (!config.bizCodeByTabs.isBlank()) {
                val tabList = dataSource?.data
                val preloadedMap: Map<String, ProductListsData>? =
                    preloadedProducts?.associate { it.first to it.second }
                // The preloaded path needs a non-empty tab list and a preloaded entry for every
                // tab's biz code. For example, tabs A and B with only A preloaded go to the
                // network path.
                if (!tabList.isNullOrEmpty() && preloadedMap != null &&
                    tabList.all { preloadedMap.containsKey(it.bizCode) }
                ) {
                    // Every tab's products were loaded beforehand
                    tabData = dataSource ?: EntranceCategoryConfigListByGroupData()
                    val dataList = tabList
                    // Runs on Main because it writes the state read by the page and ends in
                    // launchActivity, which starts an activity.
                    CoroutineScopes.scope.launch(Dispatchers.Main) {
                        try {
                            // List positions 0, 1 and 2 fill tabs 1, 2 and 3; further tabs are
                            // ignored.
                            dataList.forEachIndexed { index, item ->
                                val products = preloadedMap[item.bizCode]
                                if (products != null) {
                                    when (index) {
                                        0 -> {
                                            tab1ProductGroup = products
                                            tab1Products = ProductListData(
                                                products.products.firstOrNull()?.products ?: ArrayList()
                                            )
                                            tab1SelectedIndex =
                                                resolveDefaultProductIndex(config, item.bizCode, tab1Products)
                                        }
                                        1 -> {
                                            tab2ProductGroup = products
                                            tab2Products = ProductListData(
                                                products.products.firstOrNull()?.products ?: ArrayList()
                                            )
                                            tab2SelectedIndex =
                                                resolveDefaultProductIndex(config, item.bizCode, tab2Products)
                                        }
                                        2 -> {
                                            tab3ProductGroup = products
                                            tab3Products = ProductListData(
                                                products.products.firstOrNull()?.products ?: ArrayList()
                                            )
                                            tab3SelectedIndex =
                                                resolveDefaultProductIndex(config, item.bizCode, tab3Products)
                                        }
                                    }
                                }
                            }
                            // Banners are requested per tab, in parallel, only when bannerType is
                            // 2; otherwise all three lists stay empty. A null result becomes an
                            // empty list.
                            if (config.bannerType == 2) {
                                val bannerDeferreds = dataList.map { item ->
                                    async { loadBanners(config, item.bizCode) }
                                }
                                bannerDeferreds.forEachIndexed { index, deferred ->
                                    val banners = deferred.await() ?: ArrayList()
                                    when (index) {
                                        0 -> tab1Banners = banners
                                        1 -> tab2Banners = banners
                                        2 -> tab3Banners = banners
                                    }
                                }
                            }
                            // Tabs without banners reuse the first non-empty banner list
                            val firstBanners = listOf(tab1Banners, tab2Banners, tab3Banners)
                                .firstOrNull { it.isNotEmpty() }
                            if (firstBanners != null) {
                                if (tab1Banners.isEmpty()) tab1Banners = firstBanners
                                if (tab2Banners.isEmpty()) tab2Banners = firstBanners
                                // In this path tab 3 is filled only when there are three tabs; the
                                // network path fills it whenever another tab has banners.
                                if (dataList.size >= 3 && tab3Banners.isEmpty()) tab3Banners = firstBanners
                            }
                            // selectedTab is 1-based. The entrance biz code's tab wins, then the
                            // tab holding the default product, then the tab marked defaultSelect
                            // == 1, then tab 1. With one tab it is 0. For example, tabs A, B, C
                            // with no entrance code and the default product only in B give 2.
                            val selectedTab = if (dataList.size >= 2) {
                                val entranceIndex = if (!config.entranceBizCode.isBlank()) {
                                    dataList.indexOfFirst { it.bizCode == config.entranceBizCode }
                                } else {
                                    -1
                                }
                                var defaultTab = findTabOfDefaultProduct(config, dataList)
                                if (entranceIndex >= 0) {
                                    entranceIndex + 1
                                } else {
                                    if (defaultTab < 0) {
                                        defaultTab = dataList.indexOfFirst { it.defaultSelect == 1 }
                                            .takeIf { it >= 0 } ?: 0
                                    }
                                    defaultTab + 1
                                }
                            } else {
                                0
                            }
                            // The else branch covers both 0 and 1, so a single tab uses tab 1's
                            // data and biz code.
                            when (selectedTab) {
                                2 -> {
                                    currentProducts = tab2Products
                                    currentBanners = tab2Banners
                                    currentProductGroup = tab2ProductGroup
                                    currentBizCode = dataList[1].bizCode
                                }
                                3 -> {
                                    currentProducts = tab3Products
                                    currentBanners = tab3Banners
                                    currentProductGroup = tab3ProductGroup
                                    currentBizCode = dataList[2].bizCode
                                }
                                else -> {
                                    currentProducts = tab1Products
                                    currentBanners = tab1Banners
                                    currentProductGroup = tab1ProductGroup
                                    currentBizCode = dataList[0].bizCode
                                }
                            }
                            when (selectedTab) {
                                2 -> launchActivity(tab2ProductGroup, tab2Banners, config, activity)
                                3 -> launchActivity(tab3ProductGroup, tab3Banners, config, activity)
                                else -> launchActivity(tab1ProductGroup, tab1Banners, config, activity)
                            }
                            // Each tab's group is prepared with its own biz code; launchActivity
                            // has already prepared the chosen group with currentBizCode.
                            dataList.forEachIndexed { index, item ->
                                when (index) {
                                    0 -> PriceUtils.prepareRequest(tab1ProductGroup, item.bizCode)
                                    1 -> PriceUtils.prepareRequest(tab2ProductGroup, item.bizCode)
                                    2 -> PriceUtils.prepareRequest(tab3ProductGroup, item.bizCode)
                                }
                            }
                        } catch (e: Throwable) {
                            onTabLoadFailed(activity, e)
                        }
                    }
                    return
                }

                // Runs on IO because getCategoryConfigGroup is called here and its result is used
                // directly.
                CoroutineScopes.scope.launch(Dispatchers.IO) {
                    try {
                        val request = EntranceCategoryConfigListByGroupReqData(
                            config.bizCodeByTabs,
                            config.appId.toString(),
                            config.pointArgs.traceId
                        )
                        // The configured default product selections are sent with the tab request.
                        request.defaultSelectedList = ProductSelection.toSelectionJson(config.defaultProductSelections)
                        tabData = LanveBexApiHelper.getCategoryConfigGroup(request) ?: EntranceCategoryConfigListByGroupData()
                        // At most the first three tabs are loaded.
                        val tabItems = tabData.data?.take(3)
                        if (!tabItems.isNullOrEmpty()) {
                            // With one tab, products and then banners are requested one after the
                            // other on Main, and banners are requested whatever bannerType is. A
                            // null result from either ends in onRequestFailed.
                            if (tabItems.size == 1) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    currentBizCode = tabItems[0].bizCode
                                    val products = loadProducts(config)
                                    val banners = loadBanners(config, currentBizCode)
                                    if (products != null && banners != null) {
                                        launchActivity(products, banners, config, activity)
                                    } else {
                                        onRequestFailed(activity)
                                    }
                                }
                                // Ends the IO coroutine; the Main coroutine launched above carries
                                // on by itself.
                                return@launch
                            }
                            // Two results per tab: products at 2 * index, banners at 2 * index + 1
                            val tasks = ArrayList<Deferred<Any?>>()
                            tabItems.forEach { item ->
                                tasks.add(async {
                                    suspendCoroutine<ProductListsData?> { continuation ->
                                        LanveBexApiHelper.getEntranceProductsGroup(
                                            config.appId,
                                            item.bizCode,
                                            config.vipGroupId,
                                            TalneNixConfig.isGooglePlayApp,
                                            config.pointArgs.traceId,
                                            ContinuationResultCallback(continuation),
                                            config.userLayerCode,
                                            config.closeUserLayer,
                                            ProductSelection.getSelectedProductIdOrEmpty(
                                                item.bizCode, config.defaultProductSelections
                                            ),
                                            ProductSelection.getSelectedProductOrDefault(
                                                item.bizCode, config.defaultProductId, config.defaultProductSelections
                                            ),
                                        )
                                    }
                                })
                                if (config.bannerType == 2) {
                                    tasks.add(async { loadBanners(config, item.bizCode) })
                                } else {
                                    // When banners are not requested, an already completed empty
                                    // list keeps two results per tab, so the index arithmetic
                                    // below stays aligned.
                                    tasks.add(CompletableDeferred(ArrayList<LanveBexBanner>()))
                                }
                            }
                            // awaitAll waits for every request and throws if any of them fails;
                            // the catch below turns that into onTabLoadFailed.
                            val results = tasks.awaitAll()
                            tabItems.forEachIndexed { index, item ->
                                val products = results[index * 2] as ProductListsData
                                @Suppress("UNCHECKED_CAST")
                                val banners = results[index * 2 + 1] as MutableList<LanveBexBanner>
                                // A tab whose group came back empty keeps its reset values,
                                // including empty banners, until the fallbacks below fill it.
                                if (index == 0 && products.products.isNotEmpty()) {
                                    tab1ProductGroup = products
                                    tab1Products = ProductListData(products.products[0].products)
                                    tab1SelectedIndex = resolveDefaultProductIndex(config, item.bizCode, tab1Products)
                                    tab1Banners = banners
                                } else if (index == 1 && products.products.isNotEmpty()) {
                                    tab2ProductGroup = products
                                    tab2Products = ProductListData(products.products[0].products)
                                    tab2SelectedIndex = resolveDefaultProductIndex(config, item.bizCode, tab2Products)
                                    tab2Banners = banners
                                } else if (index == 2 && products.products.isNotEmpty()) {
                                    tab3ProductGroup = products
                                    tab3Products = ProductListData(products.products[0].products)
                                    tab3SelectedIndex = resolveDefaultProductIndex(config, item.bizCode, tab3Products)
                                    tab3Banners = banners
                                }
                            }
                            // Empty tabs fall back to the first non-empty tab's data
                            val firstBanners = listOf(tab1Banners, tab2Banners, tab3Banners)
                                .firstOrNull { it.isNotEmpty() }
                            // All three banner lists are filled here, even with two tabs.
                            if (firstBanners != null) {
                                if (tab1Banners.isEmpty()) tab1Banners = firstBanners
                                if (tab2Banners.isEmpty()) tab2Banners = firstBanners
                                if (tab3Banners.isEmpty()) tab3Banners = firstBanners
                            }
                            // Filling empty tabs means switchTab and computeScrollPosition always
                            // find products when at least one tab loaded.
                            val firstProducts = listOf(tab1Products, tab2Products, tab3Products)
                                .firstOrNull { it.data.isNotEmpty() }
                            if (firstProducts != null) {
                                if (tab1Products.data.isEmpty()) tab1Products = firstProducts
                                if (tab2Products.data.isEmpty()) tab2Products = firstProducts
                                if (tab3Products.data.isEmpty()) tab3Products = firstProducts
                            }
                            val firstGroup = listOf(tab1ProductGroup, tab2ProductGroup, tab3ProductGroup)
                                .firstOrNull { it.products.isNotEmpty() }
                            if (firstGroup != null) {
                                if (tab1ProductGroup.products.isEmpty()) tab1ProductGroup = firstGroup
                                if (tab2ProductGroup.products.isEmpty()) tab2ProductGroup = firstGroup
                                if (tab3ProductGroup.products.isEmpty()) tab3ProductGroup = firstGroup
                            }
                            // Stays 0 with fewer than two tabs, which launches tab 1's data.
                            var selectedTab = 0
                            if (tabData.data != null && tabData.data!!.size >= 2) {
                                val allTabs = tabData.data!!
                                // Same order as the preloaded path: entrance tab, then the default
                                // product's tab, then defaultSelect == 1, then tab 1.
                                val entranceIndex = if (!config.bizCodeByTabs.isBlank() &&
                                    !config.entranceBizCode.isBlank()
                                ) {
                                    allTabs.indexOfFirst { it.bizCode == config.entranceBizCode }
                                } else {
                                    -1
                                }
                                var defaultTab = findTabOfDefaultProduct(config, allTabs)
                                val tab = if (entranceIndex >= 0) {
                                    entranceIndex + 1
                                } else {
                                    if (defaultTab < 0) {
                                        defaultTab = allTabs.indexOfFirst { it.defaultSelect == 1 }
                                            .takeIf { it >= 0 } ?: 0
                                    }
                                    defaultTab + 1
                                }
                                selectedTab = tab
                                when (tab) {
                                    1 -> {
                                        currentProducts = tab1Products
                                        currentBanners = tab1Banners
                                        currentProductGroup = tab1ProductGroup
                                        currentBizCode = allTabs[0].bizCode
                                    }
                                    2 -> {
                                        currentProducts = tab2Products
                                        currentBanners = tab2Banners
                                        currentProductGroup = tab2ProductGroup
                                        currentBizCode = allTabs[1].bizCode
                                    }
                                    3 -> {
                                        currentProducts = tab3Products
                                        currentBanners = tab3Banners
                                        currentProductGroup = tab3ProductGroup
                                        currentBizCode = allTabs[2].bizCode
                                    }
                                }
                            }
                            // launchActivity runs on Main because it starts an activity and
                            // touches the loading dialog.
                            withContext(Dispatchers.Main) {
                                when (selectedTab) {
                                    2 -> launchActivity(tab2ProductGroup, tab2Banners, config, activity)
                                    3 -> launchActivity(tab3ProductGroup, tab3Banners, config, activity)
                                    else -> launchActivity(tab1ProductGroup, tab1Banners, config, activity)
                                }
                            }
                            return@launch
                        }
                        // Reached when the tab request returns no tabs.
                        withContext(Dispatchers.Main) {
                            onRequestFailed(activity)
                        }
                    } catch (e: Throwable) {
                        // Any exception in this path is reported on Main.
                        withContext(Dispatchers.Main) {
                            onTabLoadFailed(activity, e)
                        }
                    }
                }
                return
            }

            // Without tab codes, the entrance products and banners load in parallel.
            // currentBizCode is set first because loadProducts reads it. A null banner result
            // fails the opening even when products loaded.
            GlobalScope.launch(Dispatchers.Main) {
                currentBizCode = config.entranceBizCode
                val entranceProductsDeferred = async { loadProducts(config) }
                val topBannersDeferred = async { loadBanners(config, config.entranceBizCode) }
                val products = entranceProductsDeferred.await()
                val banners = topBannersDeferred.await()
                if (products != null && banners != null) {
                    launchActivity(products, banners, config, activity)
                } else {
                    onRequestFailed(activity)
                }
            }
        }
    }

    var pendingScrollPosition = 0

    /**
     * Only one timer runs at a time; startCountdown cancels the previous one.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Null until initView binds the layout, which is why every use goes through a null check.
     */
    var binding: ActivityLanveBexNonmemberBinding? = null
    /**
     * Created only when the page starts with banners; when it is null, switchTab's banner update
     * does nothing.
     */
    var bannerController: LanveBexBannerController? = null
    /**
     * Card currently drawn as selected; onItemEvent restores its unselected look when another card
     * is clicked.
     */
    var selectedLayout: GradientStrokeLayout? = null
    /**
     * Lets onDismiss reach the caller once, even when finish is called from several paths.
     */
    var finishCalled = false
    // Guards against showing a retain popup twice
    var isPayRetainDialogShown = false
    /**
     * Set when back or close shows a retain popup; the next back press then closes the page
     * directly.
     */
    var isPageRetainDialogShown = false
    /**
     * Tabs shown so far; applyPointArgs stops reporting exposure once every tab has been shown.
     */
    var hasTab1Shown = false
    var hasTab2Shown = false
    var hasTab3Shown = false
    /**
     * 1 while the retain popup comes from back or close; in that mode a skipped, limited or empty
     * popup closes the page.
     */
    var retainMode = 0
    /**
     * true when the purchase starts from a retain popup's confirm, false when it starts from the
     * submit button.
     */
    var fromSubmitClick = false
    var tab1CountdownEnd = 0L
    var tab2CountdownEnd = 0L
    var tab3CountdownEnd = 0L
    var pendingTabIndex = 0
    var pendingTabOffset = 0
    /**
     * Every list item uses view type 1, which maps to ProductViewHolder.
     */
    val viewTypes: SparseArray<Class<out ViewHolderHandler<*>>> = SparseArray()
    /**
     * Shared with the adapter; switchTab clears and refills this same list.
     */
    val items: ArrayList<ItemData<out Any>> = ArrayList(8)
    var trackParams: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    /**
     * Copied from trackParams before the product-list parameters are added, so it lacks those
     * entries from the same call.
     */
    val mergedTrackParams: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    val adapter = RecyclerAdapter()
    /**
     * Spacing values are 8, 4 and 8 dp, converted to pixels once per page.
     */
    val itemDecoration =
        VerticalSpaceItemDecoration(DimenConverter.dpToPxFloat(8.0f), DimenConverter.dpToPxFloat(4.0f), false, DimenConverter.dpToPxFloat(8.0f))
    /**
     * Product that the submit button buys; it can be a card's nested promotion product, not the
     * card's own product.
     */
    var selectedProduct: ProductListData.ListData = ProductListData.ListData()
    /**
     * Keeps per-tab positions: setSlot and getSlot for the banner, setSlotLimit and pickSlot for
     * the selected product.
     */
    val exposureTracker = SlotTracker()
    /**
     * 1-based, matching the tab numbers used by switchTab and applyTabSelection.
     */
    var currentTabIndex = 1

    /**
     * Height of one tab's product list: the card height for its product count plus the tallest description row.
     */
    fun calculateTabListHeight(products: ProductListData): Int {
        // 0 lets updateBannerLayout treat the tab as absent.
        if (products.data.isEmpty()) return 0
        val hasNested = products.data.any { it.combinationProduct != null }

        // Card height by product count and nesting (dp → px)
        val maxItemH = if (products.data.size < 3 && !hasNested) {
            // For example, two products without nesting give 184 + 8 = 192 dp of card space. Four
            // or more products use 319 dp whether or not any is nested.
            DimenConverter.dpToPx(184) + DimenConverter.dpToPx(8)
        } else if (products.data.size < 3 && hasNested) {
            DimenConverter.dpToPx(234) + DimenConverter.dpToPx(8)
        } else if (products.data.size == 3 && hasNested) {
            DimenConverter.dpToPx(276) + DimenConverter.dpToPx(8) + DimenConverter.dpToPx(14)
        } else if (products.data.size == 3 && !hasNested) {
            DimenConverter.dpToPx(226) + DimenConverter.dpToPx(8) + DimenConverter.dpToPx(14)
        } else {
            DimenConverter.dpToPx(319)
        }

        // The tallest description row of any product or nested product is added on top of the card
        // height.
        val contentH = calculateTabContentHeight(products)

        return maxItemH + contentH
    }

    /**
     * Shows the retain popup for the first product of [retain]; closes the page when there is none.
     */
    fun handleRetainPopups(
        retain: ProductListsData.RetainPopup,
        sharedState: ProductListData.ListData?
    ) {
        // Without a retain product, the page closes in back-press mode; otherwise nothing happens.
        val product = retain.retainProductList.firstOrNull() ?: run {
            if (retainMode == 1) {
                finish()
                overridePendingTransition(
                    0,
                    R.anim.talnenix_activity_close
                )
            }
            return
        }
        // Marks the product as offered by the retain popup
        product.isRetain = 1
        val talnenixConfig = serveConfig!!
        // The popup may not appear. Skipped or limited closes the page in back-press mode,
        // dismissed leaves the page open, and confirmed buys the retain product.
        PopupDisplayManager.showIfNeeded(this, talnenixConfig,
            object : PopupDisplayManager.PopupCallback {
                override fun onSkipped() {
                    if (retainMode == 1) {
                        finish()
                        overridePendingTransition(
                            0,
                            R.anim.talnenix_activity_close
                        )
                    }
                }

                // The page stays open; isPageRetainDialogShown is already set, so the next back
                // press closes it.
                override fun onDismissed() {}

                override fun onLimited() {
                    if (retainMode == 1) {
                        finish()
                        overridePendingTransition(
                            0,
                            R.anim.talnenix_activity_close
                        )
                    }
                }

                // Purchases the retain product marked above, not the selected card.
                override fun onConfirmed() {
                    fromSubmitClick = true
                    purchaseProduct(product)
                }
            }, sharedState, retain)
    }

    /**
     * Handle user back-press / close-button click.
     * Shows a retain popup before finishing when one applies.
     */
    fun handleBackPress() {
        MtssLog.log(
            4,
            "VipBackKey",
            null,
            "Nonmember.finishActivity enter retainPopupSize=${currentProductGroup.retainPopups.size} isPayRetainDialogShown=$isPayRetainDialogShown isPageRetainDialogShown=$isPageRetainDialogShown"
        )
        currentProductGroup.retainPopups.forEachIndexed { index, r ->
            MtssLog.log(
                4,
                "VipBackKey",
                null,
                "Nonmember.retain_popup[$index] trigger_timing=${r.triggerTiming} productListSize=${r.retainProductList.size} code=${r.retain_popup_code}"
            )
        }
        // Frequency 2 never triggers here; only timings "1" and "0" with products do
        val userRetain = currentProductGroup.retainPopups.firstOrNull { retain ->
            if (retain.trigger_frequency == 2) return@firstOrNull false
            if (retain.trigger_timing != "1" && retain.trigger_timing != "0") return@firstOrNull false
            retain.retainProductList.isNotEmpty()
        }
        MtssLog.log(
            4,
            "VipBackKey",
            null,
            "Nonmember.finishActivity triggerItemFound=${userRetain != null}"
        )

        // Closes directly when no popup qualifies or a retain popup was already shown. For
        // example, a second back press after a dismissed popup closes the page.
        if (userRetain == null || isPayRetainDialogShown || isPageRetainDialogShown) {
            MtssLog.log(Log.INFO, "VipBackKey", null, "Nonmember -> dismissWithAnimation (no retention)")
            finish()
            overridePendingTransition(
                0,
                R.anim.talnenix_activity_close
            )
            return
        }

        // The flags are set before the popup is shown, so a popup that throws still counts as
        // shown and leads to the fallback finish.
        isPageRetainDialogShown = true
        retainMode = 1
        // Any failure while showing the popup closes the page instead of leaving the back press
        // unhandled.
        try {
            MtssLog.log(Log.INFO, "VipBackKey", null, "Nonmember -> doSomethingBeforeSkip")
            handleRetainPopups(userRetain, null)
        } catch (t: Throwable) {
            MtssLog.error(
                "VipBackKey",
                t,
                "Nonmember.doSomethingBeforeSkip crashed, fallback finish"
            )
            finish()
            overridePendingTransition(
                0,
                R.anim.talnenix_activity_close
            )
        }
    }

    /** Fire vip_halfwindow_price_click. */
    fun trackProductClick(product: ProductListData.ListData, positionIndex: Int) {
        val talnenixConfig = serveConfig ?: return
        // Sized for the custom parameters plus the fixed keys below.
        val params = HashMap<String, String>(talnenixConfig.pointArgs.customParams.size + 8)
        params["sub_period"] = product.subPeriod.toString()
        params["position_id"] = (positionIndex + 1).toString()
        params["product_id"] = product.productId
        params["sub_type"] = product.productType.toString()
        params["offer_type"] = PriceFormatter.promotionType(product).toString()
        params["business_trace_id"] = talnenixConfig.pointArgs.traceId
        params["tab_code"] = currentBizCode
        // Added after the fixed keys, so a custom parameter with the same name, such as tab_code,
        // replaces the fixed value.
        params.putAll(talnenixConfig.pointArgs.customParams)
        SubscribeAnalytics.putHasAddOns(params, product)
        TalneNixAnalytics.trackEventWithDefaults(
            "vip_halfwindow_price_click",
            customParams = params,
            trace_id = talnenixConfig.pointArgs.traceId,
            subPeriod = product.subPeriod,
        )
    }

    /**
     * Builds a bullet row off screen, with a bullet and the text at 12 sp, and measures its height
     * to predict a product's description height.
     */
    fun measureBulletRowHeight(text: String): Int {
        if (text.isBlank()) return 0
        // Available width is the screen width minus 80 dp. For example, at 1080 px and density 3
        // that is 1080 - 240 = 840 px; the lower bound of 1 keeps the width positive on very
        // narrow screens.
        val screenW = resources.displayMetrics.widthPixels
        val hSpace = DimenConverter.dpToPx(32) + DimenConverter.dpToPx(48)
        val contentW = maxOf(1, screenW - hSpace)

        // The end padding, the bullet and its 6 dp margin take text width, so the text wraps as it
        // would on a card.
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP
            setPadding(0, 0, DimenConverter.dpToPx(16), 0)
            layoutParams = LinearLayout.LayoutParams(contentW, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        val bullet = TextView(this).apply {
            this.text = "•"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = DimenConverter.dpToPx(6)
            }
        }

        val content = TextView(this).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            layoutParams = LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
            )
        }

        row.addView(bullet)
        row.addView(content)
        // Exact width with unspecified height lets the text wrap onto as many lines as it needs.
        row.measure(
            View.MeasureSpec.makeMeasureSpec(contentW, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Adds 8 dp of spacing to the measured row; blank text returns 0 before any view is built.
        return row.measuredHeight + DimenConverter.dpToPx(8)
    }

    fun bindProductDetail(product: ProductListData.ListData) {
        // Price
        binding?.talnenixVipTvLanveBexProductSubmitTitle?.text = PriceFormatter.formatPrice(product)
        // The agreement view is scrollable (see initView), so it is scrolled back to the top when
        // its text changes.
        binding?.talnenixVipTvVipProtocolAgreement?.apply {
            text = product.formatOriginalPriceNoSymbol
            scrollTo(0, 0)
        }

        // The gift row is handled only in Google Play builds.
        if (TalneNixConfig.isGooglePlayApp) {
            val desc = product.bottomExplain?.explain2 ?: ""
            // Keep the row's space when any product of any tab has an explain2 text
            val hasAnyProductExplain2 = listOf(tab1Products, tab2Products, currentProducts).any { products ->
                products.data.any { item ->
                    val itemsToCheck = arrayListOf(item)
                    item.combinationProduct?.let { itemsToCheck.add(it) }
                    itemsToCheck.any { checked ->
                        !checked.bottomExplain?.explain2.isNullOrBlank()
                    }
                }
            }
            binding?.let { b ->
                val giftLayout = b.talnenixVipLlLanveBexMemberBuyGift
                val giftText = b.talnenixVipTvLanveBexMemberBuyGift
                val giftIcon = b.talnenixVipIvLanveBexMemberBuyGift
                // With no text for this product, the row is INVISIBLE with a single space when
                // another product has text, which keeps the layout from jumping between products;
                // otherwise it is GONE.
                if (desc.isBlank()) {
                    giftText.text = if (hasAnyProductExplain2) " " else ""
                    giftIcon.setGone()
                    if (hasAnyProductExplain2) {
                        giftLayout.setInvisible()
                    } else {
                        giftLayout.setGone()
                    }
                } else {
                    giftLayout.visibility = View.VISIBLE
                    giftText.text = desc
                    // icon2: 1 shows the gift icon
                    if (product.bottomExplain?.icon2 == 1) {
                        giftIcon.visibility = View.VISIBLE
                        // The configured image URL is used when present, else the bundled gift
                        // image; nothing loads without a config.
                        serveConfig?.let { config ->
                            if (config.giftImage2.isNotEmpty()) {
                                Glide.with(giftIcon)
                                    .load(config.giftImage2)
                                    .into(giftIcon)
                            } else {
                                Glide.with(giftIcon)
                                    .load(R.mipmap.talnenix_gift2)
                                    .into(giftIcon)
                            }
                        }
                    } else {
                        giftIcon.setGone()
                    }
                }
            }
        }

        binding?.let { b ->
            val subtitle = b.talnenixVipTvLanveBexProductSubmitSubtitle
            // Posted on the subtitle view with a 1 ms delay, so the update runs after the current
            // work on the main thread.
            subtitle.postDelayed(MarqueeTextUpdater(product, subtitle, this), 1L)
        }
    }

    fun applyPointArgs() {
        val talnenixConfig = serveConfig ?: return
        // The active biz code is written into transferData and under both bizcode and tab_code in
        // customParams, and all later tracking reads it from there.
        talnenixConfig.pointArgs.transferData["bizcode"] = currentBizCode
        talnenixConfig.pointArgs.customParams["bizcode"] = currentBizCode
        talnenixConfig.pointArgs.customParams["tab_code"] = currentBizCode
        // A missing tab list counts as one tab.
        val tabCount = tabData.data?.size ?: 1
        val allExposed = when (tabCount) {
            3 -> hasTab1Shown && hasTab2Shown && hasTab3Shown
            2 -> hasTab1Shown && hasTab2Shown
            else -> hasTab1Shown
        }
        // Exposure is reported while any tab has not yet been shown. For example, with two tabs
        // and only tab 1 seen, a report is made.
        if (!allExposed) {
            SubscribeAnalytics.reportHalfWindowExposure(
                talnenixConfig.pointArgs.customParams,
                talnenixConfig.pointArgs,
                currentProducts.data,
            )
        }
    }

    /**
     * Scroll position for the given tab: the tab's stored selection if valid, else its default product.
     * Returns -1 when the tab has no data.
     */
    fun computeScrollPosition(bizIndex: Int): Int {
        // Same fallback as switchTab: an empty tab uses currentProducts.
        val productsData = when (bizIndex) {
            1 -> (if (tab1Products.data.isNotEmpty()) tab1Products else currentProducts).data
            2 -> (if (tab2Products.data.isNotEmpty()) tab2Products else currentProducts).data
            3 -> (if (tab3Products.data.isNotEmpty()) tab3Products else currentProducts).data
            else -> currentProducts.data
        }
        // -1 tells the callers not to scroll.
        if (productsData.isEmpty()) return -1
        val storedIndex = when (bizIndex) {
            1 -> tab1SelectedIndex
            2 -> tab2SelectedIndex
            3 -> tab3SelectedIndex
            else -> -1
        }
        // A stored index outside the list is ignored. For example, a stored 5 with three products
        // falls back to the preferred 1 product, or to 0.
        val itemIndex = if (storedIndex in productsData.indices) storedIndex
        else {
            val defaultIdx = productsData.indexOfFirst { it.preferred == 1 }
            if (defaultIdx >= 0) defaultIdx else 0
        }
        // The final index comes from the tracker, given the tab, the list size and this candidate
        // index.
        return exposureTracker.pickSlot(bizIndex, productsData.size, itemIndex)
    }

    /**
     * Starts the countdown to [endTime], replacing any running one.
     */
    fun startCountdown(
        endTime: Long,
        tvDays: TextView,
        tvDays1: TextView,
        tvHours: TextView,
        tvMinutes: TextView,
        tvSeconds: TextView,
    ) {
        // Cancels the old timer, so two timers never write to the same views.
        countDownTimer?.cancel()
        countDownTimer = null

        // Immediate first render to avoid a blank first tick
        updateCountdownText(endTime, tvDays, tvDays1, tvHours, tvMinutes, tvSeconds)

        // The timer gets the same end value and views as the first render above.
        countDownTimer = LanveBexCountdownTimer(
            endTime, this, tvDays, tvDays1, tvHours, tvMinutes, tvSeconds,
        ).start()
    }

    /**
     * Track vip_promotion_switch_change when a product's promotion switch changes.
     */
    fun trackPromotionSwitch(product: ProductListData.ListData, showSwitch: Boolean) {
        val promCfg = product.promotions?.firstOrNull()
        val promType = promCfg?.promotionType ?: -1
        val talnenixConfig = serveConfig ?: return
        // A copy of the custom parameters, so change_value and tab_code are not written into the
        // shared point arguments.
        val params = HashMap<String, String>(talnenixConfig.pointArgs.customParams)
        params["change_value"] = if (showSwitch) "on" else "off"
        params["tab_code"] = currentBizCode
        TalneNixAnalytics.trackEventWithDefaults(
            "vip_promotion_switch_change",
            subscriptionPromotionType = promType,
            product_id = product.productId,
            customParams = params,
            trace_id = talnenixConfig.pointArgs.traceId,
            subPeriod = product.subPeriod,
        )
    }

    fun purchaseProduct(product: ProductListData.ListData) {
        // Without a config nothing is bought or tracked.
        val talnenixConfig = serveConfig ?: return
        val callback = talnenixConfig.vipWindowCallback
        // Notify caller that a product has been selected
        callback?.onProductChanged(product)

        val promCfg = product.promotions?.firstOrNull()
        val mtPromotionType = promCfg?.promotionType ?: -1
        // The promotion type is written into the shared custom parameters only when present, so a
        // value from an earlier purchase stays otherwise.
        if (mtPromotionType != -1) talnenixConfig.pointArgs.customParams["subscription_promotion_type"] = mtPromotionType.toString()
        talnenixConfig.pointArgs.customParams["tab_code"] = currentBizCode
        SubscribeAnalytics.reportPayClick(
            talnenixConfig.pointArgs.customParams,
            talnenixConfig.pointArgs,
            product,
            currentProducts.data,
        )

        // is_retain is 1 only for products marked by the retain popup.
        trackParams["is_retain"] = if (product.isRetain == 1) "1" else "0"
        trackParams["sub_period"] = product.subPeriod.toString()
        trackParams["product_type"] = product.productType.toString()
        trackParams["product_id"] = product.productId
        trackParams["touch_type"] = talnenixConfig.pointArgs.touch.toString()
        trackParams["function_id"] = talnenixConfig.pointArgs.functionId
        trackParams["material_id"] = talnenixConfig.pointArgs.materialId
        trackParams["location"] = talnenixConfig.pointArgs.location.toString()
        trackParams["source"] = talnenixConfig.pointArgs.source.toString()
        trackParams["business_trace_id"] = talnenixConfig.pointArgs.traceId
        // Custom parameters and then transfer data are added after the fixed keys, so either can
        // replace a fixed value with the same key.
        trackParams.putAll(talnenixConfig.pointArgs.customParams)
        trackParams.putAll(talnenixConfig.pointArgs.transferData)
        // Copied before the product-list parameters are added on the next call.
        mergedTrackParams.putAll(trackParams)

        // Adds parameters describing the active tab's product list.
        SubscribeAnalytics.putProductListParams(trackParams, currentProducts.data)

        // LoginResultCallback receives the result of the payment flow.
        LanveBexPayHelper.startPay(
            LanveBexPayHelper.PayArgs(this, product, trackParams, mergedTrackParams, talnenixConfig),
            LoginResultCallback(product, talnenixConfig, this),
            true,
            true,
        )
    }

    /**
     * Shows or hides the countdown row; the submit countdown overlay follows it.
     */
    fun setBottomBarVisibility(priceVisible: Int) {
        // Only VISIBLE shows the overlay; INVISIBLE or GONE for the row both hide the overlay
        // completely.
        val overlayVisible = if (priceVisible == View.VISIBLE) View.VISIBLE else View.GONE
        binding?.talnenixActivityNonmerberCountdownLl?.visibility = priceVisible
        binding?.talnenixVipVLanveBexSubmitCountdownOverlay?.visibility = overlayVisible
        updateBannerLayout()
    }

    /**
     * Post layout update to reflect post-binding dimension changes.
     */
    fun postLayoutUpdate() {
        val binding = binding ?: return
        // Posted to the root view, so the sizes are computed after the pending layout pass.
        binding.rootView.post(LayoutSizeRunnable(this, binding))
    }

    /**
     * Sizes the product list to the tallest tab so switching tabs keeps the layout stable.
     */
    fun updateBannerLayout() {
        val binding = binding ?: return
        val recyclerView = binding.talnenixActivityNonmerberRv
        // Tab 1 falls back to currentProducts, which covers a page opened without tabs.
        val products = if (tab1Products.data.isNotEmpty()) tab1Products else currentProducts
        val singleHeight = calculateTabListHeight(products)
        val multiFixedHeight = if (tab2Products.data.isNotEmpty())
            calculateTabListHeight(tab2Products)
        else 0
        val giftHeight = if (tab3Products.data.isNotEmpty())
            calculateTabListHeight(tab3Products)
        else 0

        // hasTab is true when more than one tab list has products.
        val tabCount = listOf(products, tab2Products, tab3Products)
            .count { it.data.isNotEmpty() }
        val hasTab = tabCount > 1

        // For example, tab 1 with two plain products (192 dp plus its description row) and tab 2
        // with three nested products (298 dp plus its row) give tab 2's height. Empty lists give
        // 0.
        val maxTabHeight = maxOf(singleHeight, maxOf(multiFixedHeight, giftHeight)).let {
            if (it > 0) it else singleHeight
        }

        // Posted, so the new height is applied after the current layout.
        recyclerView.post(ProductListHeightUpdater(recyclerView, this, hasTab, products, maxTabHeight))
    }

    override fun onItemEvent(
        eventType: Int,
        itemViewType: Int,
        item: ItemData<*>,
        itemView: Any?,
    ) {
        val product = item.data

        // Event 1 is a card click; events 2 and 3 report the card's promotion switch turning on
        // and off.
        when (eventType) {
            1 -> if (product is ProductListData.ListData) {
                // Counts the active tab's products, using the same fallback as
                // computeScrollPosition.
                val currentProductCount = when (currentTabIndex) {
                    1 -> (if (tab1Products.data.isNotEmpty()) tab1Products else currentProducts).data.size
                    2 -> (if (tab2Products.data.isNotEmpty()) tab2Products else currentProducts).data.size
                    3 -> (if (tab3Products.data.isNotEmpty()) tab3Products else currentProducts).data.size
                    else -> 0
                }
                // The clicked position arrives in itemViewType and is recorded as the tab's slot.
                exposureTracker.setSlotLimit(currentTabIndex, itemViewType, currentProductCount)
                // Reads back the tab's position, so the adapter's selection follows the click.
                ProductViewHolder.selectedPosition = computeScrollPosition(currentTabIndex)
                selectedProduct = product
                if (itemView is GradientStrokeLayout) {
                    // Clicking a different card first restores the old card: no stroke, stroke
                    // model 1, unselected price colours, and a switch-row background matching its
                    // checked state.
                    if (selectedLayout != itemView) {
                        // Reset the previously selected card
                        selectedLayout?.isSelected = false
                        selectedLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(0.0f))
                        selectedLayout?.setStrokeModel(1)
                        selectedLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price)
                            ?.let { tv ->
                                val value = TypedValue()
                                tv.context.theme.resolveAttribute(
                                    R.attr.talnenix_color_contentPricePackageLabelUnselected, value, true
                                )
                                tv.setTextColor(value.data)
                            }
                        selectedLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price2)
                            ?.let { tv ->
                                val value = TypedValue()
                                tv.context.theme.resolveAttribute(
                                    R.attr.talnenix_color_contentPricePackageLabelUnselected, value, true
                                )
                                tv.setTextColor(value.data)
                            }
                        // ProductViewHolder also resets the old card's selected state.
                        ProductViewHolder.updateSelectedState(selectedLayout, false)
                        selectedLayout?.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                            ?.let { ll ->
                                if (ll.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked) {
                                    ll.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page_s)
                                } else {
                                    ll.setBackgroundResource(R.drawable.talnenix_vip__bg_item_vip_sub_products_background_sw_page)
                                }
                            }
                        // An unchecked switch on the new card selects its nested promotion product
                        val swLl = itemView.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                        if (swLl != null &&
                            !swLl.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked
                        ) {
                            product.combinationProduct?.let { selectedProduct = it }
                        }
                        selectedLayout = itemView
                    } else {
                        // A second click on the same card reapplies only the nested-product rule;
                        // selectedProduct was already set to the card's product above.
                        val swLl = itemView.findViewById<GradientStrokeLayout>(R.id.talnenix_vip__sw_vip_sub_product_b_switch_ll)
                        if (swLl != null &&
                            !swLl.findViewById<SwitchCompat>(R.id.talnenix_vip__sw_vip_sub_product_b_switch).isChecked
                        ) {
                            product.combinationProduct?.let { selectedProduct = it }
                        }
                    }
                    // Tracking and the detail area use the product actually chosen, either the
                    // card's own product or its nested one.
                    trackProductClick(selectedProduct, itemViewType)
                    bindProductDetail(selectedProduct)

                    binding?.let { b ->
                        val rv = b.talnenixActivityNonmerberRv
                        // -1 means no position, so no scroll.
                        if (itemViewType != -1) {
                            val layoutManager = rv.layoutManager as? LinearLayoutManager
                            if (layoutManager != null) {
                                rv.post(ScrollRunnable(rv, layoutManager, itemViewType, itemView))
                            }
                        }
                    }
                }
            }
            // Turning the switch on selects the card's own product.
            2 -> if (product is ProductListData.ListData) {
                trackPromotionSwitch(product, true)
                selectedProduct = product
                trackProductClick(selectedProduct, itemViewType)
                bindProductDetail(selectedProduct)
            }
            // Turning the switch off selects the nested product; with no nested product only the
            // switch change is tracked.
            3 -> if (product is ProductListData.ListData) {
                trackPromotionSwitch(product, false)
                product.combinationProduct?.let {
                    selectedProduct = it
                    trackProductClick(selectedProduct, itemViewType)
                    bindProductDetail(selectedProduct)
                }
            }
        }
    }

    /** Override finish to notify onDismiss on every exit path */
    override fun finish() {
        // onDismiss is sent only on the first call; super.finish still runs every time.
        if (!finishCalled) {
            finishCalled = true
            val talnenixConfigLocal = serveConfig
            if (talnenixConfigLocal != null) {
                talnenixConfigLocal.vipWindowCallback?.onDismiss()
            }
        }
        super.finish()
    }

    fun initView() {
        // Inflated without a parent, and the binding is created before setContentView, so every
        // later step can use binding.
        val root = layoutInflater.inflate(R.layout.talnenix_vip__activity_vip_sub_nonmerber, null, false)
        binding = ActivityLanveBexNonmemberBinding.bind(root)
        setContentView(root)

        // Baseline product position of every tab
        val initTabProducts = if (tab1Products.data.isNotEmpty()) tab1Products else currentProducts
        // Baselines for all three tabs are set before any card is bound; tab 1 falls back to
        // currentProducts.
        exposureTracker.setSlotLimit(
            1, findDefaultProductIndex(initTabProducts), initTabProducts.data.size
        )
        exposureTracker.setSlotLimit(
            2, findDefaultProductIndex(tab2Products), tab2Products.data.size
        )
        exposureTracker.setSlotLimit(
            3, findDefaultProductIndex(tab3Products), tab3Products.data.size
        )
        // The first binding selects the default product of the active list.
        ProductViewHolder.selectedPosition = findDefaultProductIndex(currentProducts)

        viewTypes.put(1, ProductViewHolder::class.java)
        serveConfig?.let { config -> adapter.category = config.themePathInt }
        adapter.handlerClasses = viewTypes
        adapter.listener = this

        // Widest original-price text, used to size the agreement text below
        var maxTextWidth = 0f
        // Builds the list from the active tab and sends one price exposure per product, with a
        // 1-based position_id.
        currentProducts.data.forEachIndexed { index, product ->
            items.add(ItemData(product, 1))
            serveConfig?.let { config ->
                val params = HashMap<String, String>(config.pointArgs.customParams.size + 8)
                params["position_id"] = (index + 1).toString()
                params["sub_period"] = product.subPeriod.toString()
                params["sub_type"] = product.productType.toString()
                params["offer_type"] = PriceFormatter.promotionType(product).toString()
                params["product_id"] = product.productId
                params["business_trace_id"] = config.pointArgs.traceId
                params["tab_code"] = currentBizCode
                params.putAll(config.pointArgs.customParams)
                SubscribeAnalytics.putHasAddOns(params, product)
                TalneNixAnalytics.trackEventWithDefaults(
                    "vip_halfwindow_price_exp",
                    customParams = params,
                    trace_id = config.pointArgs.traceId,
                    subPeriod = product.subPeriod,
                )
            }
            binding?.let { b ->
                val text = product.formatOriginalPriceNoSymbol
                // Measured with the agreement view's own text size, so the width matches what that
                // view would draw.
                val textSize = b.talnenixVipTvVipProtocolAgreement.textSize
                val width = if (TextUtils.isEmpty(text)) {
                    0f
                } else {
                    val paint = Paint()
                    paint.textSize = textSize
                    paint.measureText(text)
                }
                if (maxTextWidth < width) maxTextWidth = width
            }
        }

        binding?.let { b ->
            adapter.recyclerView = b.talnenixActivityNonmerberRv
            serveConfig?.let { config ->
                adapter.defaultImageUrl = config.discountAnimation.flashBackImage
            }
        }
        // Called here, and again through setBottomBarVisibility below, after the countdown row is
        // shown or hidden.
        updateBannerLayout()

        // Long.MAX_VALUE means no countdown, as in switchTab.
        if (currentProductGroup.sdk_countdown != Long.MAX_VALUE) {
            setBottomBarVisibility(View.VISIBLE)
            binding?.let { b ->
                startCountdown(
                    currentProductGroup.sdk_countdown,
                    b.talnenixVipTvDayDec,
                    b.talnenixVipTvDay,
                    b.talnenixVipTvHour,
                    b.talnenixVipTvMin,
                    b.talnenixVipTvSecond,
                )
            }
        } else {
            setBottomBarVisibility(View.GONE)
        }

        // At most two scrollable lines, sized from the widest text
        binding?.let { b ->
            b.talnenixVipTvVipProtocolAgreement.apply {
                movementMethod = ScrollingMovementMethod.getInstance()
                isVerticalScrollBarEnabled = true
                maxLines = 2
                MtssLog.info(
                    "talnenixVipTvVipProtocolAgreement",
                    "talnenixVipTvVipProtocolAgreement:: " +
                        ceil(maxTextWidth / (resources.displayMetrics.widthPixels - DimenConverter.dpToPx(40))).toInt()
                )
                val validWidth = resources.displayMetrics.widthPixels - DimenConverter.dpToPx(40)
                // For example, a widest text of 1500 px on a 1080 px screen at density 3 (960 px
                // usable) gives 2 lines; no text gives ceil(0) = 0, raised to 1. A non-positive
                // width is replaced by 1 to avoid dividing by zero.
                val lines = ceil(maxTextWidth / (if (validWidth < 1) 1 else validWidth))
                    .toInt().coerceAtLeast(1).coerceAtMost(2)
                setHeight(DimenConverter.dpToPx(2) + lineHeight * lines)
            }
        }
        // The data goes in before the layout manager and adapter are attached to the list.
        adapter.setData(items)

        binding?.talnenixActivityNonmerberRv?.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding?.talnenixActivityNonmerberRv?.adapter = adapter
        binding?.talnenixActivityNonmerberRv?.addItemDecoration(itemDecoration)

        binding?.let { b ->
            serveConfig?.let { talnenixConfig ->
                FlexBoxLayout.setup(
                    this,
                    b.flexBoxLayout,
                    talnenixConfig,
                    talnenixConfig.vipWindowCallback,
                )
            }
        }

        // Product detail
        val initialProduct = findDefaultProductGroup()
        // Null only when the active list is empty; the detail area then stays unbound and
        // selectedProduct stays an empty product.
        if (initialProduct != null) {
            selectedProduct = initialProduct
            bindProductDetail(initialProduct)
        }

        // Banner
        serveConfig?.let { talnenixConfig ->
            binding?.let { b ->
                val indicator = b.talnenixActivityTopBannerIndex
                // The controller exists only with at least one banner; postLayoutUpdate runs
                // either way.
                if (currentBanners.size != 0) {
                    val controller = LanveBexBannerController(
                        b.talnenixActivityTopBannerRv, this, null,
                        talnenixConfig.vipWindowCallback, talnenixConfig.pointArgs, indicator,
                        initPosition = initialProductIndex
                    )
                    bannerController = controller
                    controller.bindBanners(currentBanners, 1)
                    indicator.cellCount = currentBanners.size
                }
                // Runs whenever both config and binding exist.
                postLayoutUpdate()
            }
        }

        val navigationBarValue = TypedValue()
        // Starts from the theme set in onCreate; applyTabSelection later sets it again from each
        // tab's theme.
        theme.resolveAttribute(R.attr.talnenix_color_backgroundPagePrimary, navigationBarValue, true)
        window.navigationBarColor = navigationBarValue.data
        // All four views go to onClick, which tells them apart by id.
        binding?.talnenixVipLlLanveBexProductSubmit?.setOnClickListener(this)
        binding?.talnenixVipIvLanveBexClose?.setOnClickListener(this)
        binding?.talnenixVipTvFooterResumeBuy?.setOnClickListener(this)
        binding?.talnenixVipTvFooterRedeemCode?.setOnClickListener(this)

        // Scene tabs
        if (tab2ProductGroup.products.isNotEmpty() && TalneNixConfig.isGooglePlayApp) {
            // Reached only in a Google Play build when tab 2 has a product group; otherwise the
            // tab row is hidden.
            binding?.let { b ->
                val optionLayout = b.talnenixVipLlVipOption
                val tabA = b.talnenixVipTvOption1
                val tabB: TextView = b.talnenixVipTvOption2
                val tabC: TextView = b.talnenixVipTvOption3

                val selectBakA = TypedValue()
                tabA.context.theme.resolveAttribute(R.attr.talnenix_color_contentSegmentedControlOverlaySelected, selectBakA, true)
                val selectedColor = selectBakA.data

                val unSelectBak = TypedValue()
                tabA.context.theme.resolveAttribute(R.attr.talnenix_color_contentSegmentedControlOverlayUnselected, unSelectBak, true)
                val unselectedColor = unSelectBak.data

                // Tabs are shown only with at least two entries
                val tabItems = tabData.data
                // With fewer than two tab entries the row stays as laid out and no listeners are
                // set.
                if (!tabItems.isNullOrEmpty() && tabItems.size >= 2) {
                    optionLayout.visibility = View.VISIBLE
                    val is3Tabs = tabItems.size >= 3
                    tabA.text = tabItems[0].categoryName
                    tabB.text = tabItems[1].categoryName
                    tabC.visibility = if (is3Tabs) View.VISIBLE else View.GONE
                    if (is3Tabs) tabC.text = tabItems[2].categoryName

                    // Unify tab widths to the widest text item
                    val allTabs = arrayListOf(tabA, tabB)
                    if (is3Tabs) allTabs.add(tabC)
                    val visibleTabs = allTabs.filter {
                        it.visibility == View.VISIBLE && !it.text.isNullOrEmpty()
                    }
                    if (visibleTabs.isNotEmpty()) {
                        // Widest visible tab text plus its horizontal padding.
                        val maxContentWidth = visibleTabs.maxOf { tab ->
                            ceil(tab.paint.measureText(tab.text.toString())).toInt() +
                                tab.paddingStart + tab.paddingEnd
                        }
                        val buffer = DimenConverter.dpToPx(4)
                        val maxTabWidth = DimenConverter.dpToPx(140)
                        val parentPadding = DimenConverter.dpToPx(52)
                        // Each tab gets an equal share of the screen minus 52 dp on each side.
                        val availableWidth = (resources.displayMetrics.widthPixels - parentPadding * 2) /
                            visibleTabs.size
                        // For example, text of 200 px with 40 px padding, a 12 px buffer, a 420 px
                        // cap and 256 px available (1080 - 312, split three ways) give min(252,
                        // 420, 256) = 252 px.
                        val tabTargetWidth = minOf(maxContentWidth + buffer, minOf(maxTabWidth, availableWidth))
                        visibleTabs.forEach { tab ->
                            tab.layoutParams.width = tabTargetWidth
                            tab.requestLayout()
                        }
                    }

                    // Initial tab: the entrance biz code's tab when configured, else the tab marked as default
                    val entranceIndex = tabItems.indexOfFirst { it.bizCode == serveConfig?.entranceBizCode }
                    // The entrance tab counts only when both tab codes and an entrance code are
                    // configured and the code is found; otherwise the defaultSelect == 1 tab is
                    // used, or tab 1.
                    val initialTab = if (!serveConfig?.bizCodeByTabs.isNullOrBlank() &&
                        !serveConfig?.entranceBizCode.isNullOrBlank() &&
                        entranceIndex >= 0
                    ) {
                        entranceIndex + 1
                    } else {
                        val defIndex = tabItems.indexOfFirst { it.defaultSelect == 1 }
                        (if (defIndex >= 0) defIndex else 0) + 1
                    }
                    // applyTabSelection is called instead of switchTab because the list was
                    // already built from currentProducts; it sets currentTabIndex and the tab's
                    // theme.
                    applyTabSelection(selectedColor, unselectedColor, initialTab, tabA, tabB, tabC, this, tabItems)
                    ProductViewHolder.selectedPosition = computeScrollPosition(initialTab)
                    when (initialTab) {
                        1 -> hasTab1Shown = true
                        2 -> hasTab2Shown = true
                        3 -> hasTab3Shown = true
                    }

                    tabA.setOnClickListener {
                        switchTab(selectedColor, unselectedColor, 1, tabA, tabB, tabC, this, tabItems)
                    }
                    tabB.setOnClickListener {
                        switchTab(selectedColor, unselectedColor, 2, tabA, tabB, tabC, this, tabItems)
                    }
                    tabC.setOnClickListener {
                        // Without a third tab the click is ignored; the view is gone in that case
                        // anyway.
                        if (is3Tabs) {
                            switchTab(selectedColor, unselectedColor, 3, tabA, tabB, tabC, this, tabItems)
                        }
                    }
                }
            }
        } else {
            binding?.talnenixVipLlVipOption?.visibility = View.GONE
        }

        // Reported once the page is built, with the product shown in the detail area.
        serveConfig?.let { talnenixConfig ->
            SubWindowTrackParams.trackNonmemberHomepage(
                talnenixConfig,
                currentBizCode,
                tabData,
                currentProducts.data.size,
                currentBanners.size,
                selectedProduct.productId,
                selectedProduct.productName
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result hides the renewal-management entry; in Google Play builds its layout
        // is hidden too and the footer is laid out again.
        if (Activity.RESULT_OK == resultCode) {
            binding?.talnenixVipTvFooterSubRenewalManagement?.let { it.setGone() }
            if (TalneNixConfig.isGooglePlayApp) {
                binding?.subRenewalManagementLayout?.let { it.setGone() }
                binding?.flexBoxLayout?.requestLayout()
            }
        }
    }

    override fun onBackPressed() {
        MtssLog.log(Log.INFO, "VipBackKey", null, "LanveBexNonmemberActivity.onBackPressed")
        // super is not called; handleBackPress decides whether to show a retain popup or to
        // finish.
        handleBackPress()
    }

    override fun onClick(v: View?) {
        // Clicks that come too soon after the previous one are ignored.
        if (ClickUtils.isRapidClick()) return
        when (v?.id) {
            // The close button uses the same retain-popup flow as the back key.
            R.id.talnenix_vip__iv_vip_sub_close -> {
                handleBackPress()
            }
            R.id.talnenix_vip__ll_vip_sub_product_submit -> {
                // Buys the product in the detail area, which can be a nested promotion product.
                fromSubmitClick = false
                purchaseProduct(selectedProduct)
            }
            R.id.talnenix_vip__tv_footer_resume_buy -> {
                val talnenixConfig = serveConfig ?: return
                // TokenCallback receives the result of the resume flow.
                LanveBexApiHelper.handleSubWindowResume(this, talnenixConfig, TokenCallback(talnenixConfig, this))
            }
            R.id.talnenix_vip__tv_footer_redeem_code -> {
                serveConfig?.let { config ->
                    TalneNixAnalytics.trackEventWithDefaults(
                        eventId = "vip_halfwindow_exchange_click",
                        customParams = config.pointArgs.customParams,
                    )
                }
                // The exchange-click event is tracked before this check, so it is sent whenever a
                // config exists.
                val talnenixConfig = serveConfig ?: return
                LanveBexRedeemCodeActivity.Launcher.start(this, talnenixConfig, talnenixConfig.vipWindowCallback)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features are requested before super.onCreate and before any content is set.
        delegate.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Lets the window extend past the screen decorations.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        // With no config no views are built; onResume then finishes the page.
        val talnenixConfig = serveConfig ?: return
        // Apply theme before initView
        setTheme(talnenixConfig.themePathInt)
        initView()
        // The caller is told the page is shown after the views exist; applyPointArgs then reports
        // the first exposure unless every tab is already flagged as shown.
        talnenixConfig.vipWindowCallback?.onShowWithArgs(this, talnenixConfig.pointArgs)
        applyPointArgs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the banner first, then tells the loading callback and the window callback, and
        // records the close events.
        bannerController?.release()
        loadingCallback?.onCancel()
        serveConfig?.let { talnenixConfig ->
            talnenixConfig.vipWindowCallback?.onClose()
            TalneNixAnalytics.trackEventWithDefaults(
                eventId = "vip_halfwindow_close",
                customParams = talnenixConfig.pointArgs.customParams,
            )
            SubscribeAnalytics.reportHalfWindowExit(talnenixConfig.pointArgs.customParams, currentProducts.data)
        }
        DialogUtils.dismissToastDialogs(null)
    }

    /**
     * Pause banner auto-scroll when activity is not visible
     */
    override fun onPause() {
        super.onPause()
        bannerController?.onPause()
    }

    /**
     * Resume banner auto-scroll when activity becomes visible again
     */
    override fun onResume() {
        super.onResume()
        // A page restored without its static config closes.
        if (serveConfig == null) {
            finish()
        }
        bannerController?.onResume()

        val talnenixConfig = serveConfig ?: return
        // Preload discount images
        Glide.with(this).load(talnenixConfig.discountAnimation.discountList1).preload()
        Glide.with(this).load(talnenixConfig.discountAnimation.discountList2).preload()
        Glide.with(this).load(talnenixConfig.discountAnimation.discountList3).preload()

        // The key combines the entrance biz code and the group's user layer code. The timestamp is
        // saved under the same key.
        val promotion = currentProductGroup.redEnvelopePromotion
        // The same key is used for the show check and for the saved timestamp.
        val popupKey = talnenixConfig.entranceBizCode + currentProductGroup.hitUserLayerCode
        // When the cache says not to show the popup, nothing below runs.
        if (!RedEnvelopeDialog.RedEnvelopeCache.shouldShowRedEnvelope(this, promotion, popupKey)) return

        val popups = promotion.red_envelope_promotion_list
        if (popups.isNullOrEmpty()) return

        // Type 3 envelopes are dropped when any other type exists. For example, types 2 and 3 show
        // only the type 2 envelope, with hasNonDiscount true; only type 2 gives hasNonDiscount
        // false.
        val hasNormalPopup = popups.any { it.envelope_type != 3 }
        val hasNonDiscountPopup = popups.any { it.envelope_type != 2 }
        val normalRetain = promotion.copy(
            red_envelope_promotion_list = popups.filter { it.envelope_type != 3 }.toMutableList()
        )
        // The timestamp is saved when the popup is scheduled, before it appears.
        RedEnvelopeDialog.RedEnvelopeCache.saveCodeTimestamp(this, popupKey)
        val decorView = window.decorView
        // When every popup is type 3, the whole promotion is shown after the same 750 ms.
        decorView.postDelayed(
            RedEnvelopeDelay(
                this,
                this, if (hasNormalPopup) normalRetain else promotion, talnenixConfig, hasNonDiscountPopup, decorView
            ), 750L
        )
    }

    /** The red envelope's products carry their promotion prices once it is opened. */
    override fun onConfirm() {
        // Rebinds every card so the promotion prices appear.
        adapter.notifyDataSetChanged()
    }

    override fun onCancel() {}

    override fun onClose() {}

    /**
     * Reports false to EdgeToEdgeActivity for this page.
     */
    override val needsEdgeToEdge: Boolean
        get() = false

    /**
     * Tallest description row among a tab's products and their nested promotion products.
     */
    fun calculateTabContentHeight(
        products: ProductListData,
    ): Int {
        var maxHeight = 0
        // Measures each product and its nested product and keeps the largest row height; an empty
        // list gives 0.
        products.data.forEach { product ->
            val productsToMeasure = arrayListOf(product)
            product.combinationProduct?.let { productsToMeasure.add(it) }
            productsToMeasure.forEach { prod ->
                val desc = prod.commonDesc
                maxHeight = maxOf(maxHeight, measureBulletRowHeight(desc))
            }
        }
        return maxHeight
    }

    /** Measured product list height of tab 3 (tabs 1 and 2: pendingTabIndex, pendingTabOffset); read by ProductListHeightUpdater. */
    var dialogHeight = 0

    /**
     * Requests the current tab's products again (after a login, DelayedReloadCallback); the answer
     * goes to SubscribeRequestCallback, which keeps it for the tab and redraws the list.
     */
    fun fetchProductConfig(refresh: Boolean) {
        // Without a config nothing is requested; the request uses the active tab's biz code.
        val config = serveConfig ?: return
        LanveBexApiHelper.getEntranceProductsGroup(
            config.appId, currentBizCode, config.vipGroupId, TalneNixConfig.isGooglePlayApp,
            config.pointArgs.traceId, SubscribeRequestCallback(this)
        )
    }
}

/**
 * Shows the non-member window's red-envelope popup, growing from the centre of [anchorView], once
 * the window has settled; nothing shows when the window has closed meanwhile. [hasNonDiscount]
 * tells whether any envelope is other than a discount (type 2).
 */
internal class RedEnvelopeDelay(
    private val activity: LanveBexNonmemberActivity,
    private val listener: RedEnvelopeDialog.RedEnvelopeListener,
    private val promotion: ProductListsData.RedEnvelopePromotion,
    private val config: TalneNixWindowConfigForServe,
    val hasNonDiscount: Boolean,
    private val anchorView: View,
) : Runnable {
    override fun run() {
        // Because the popup is shown after a delay, the page may have closed meanwhile; in that
        // case nothing is shown.
        if (activity.isFinishing || activity.isDestroyed) return
        RedEnvelopeDialog(
            activity, config, promotion, anchorView.width / 2f, anchorView.height / 2f, listener
        ).show()
    }
}
