/*
 * Builds a mixed subscription page whose data lives in companion fields: the window config,
 * payment callback, product groups, banner lists and retention popup data. Because those fields
 * are process-wide, every instance and every static helper that takes the activity as a parameter
 * reads and writes the same values. showBannerAfterMemberLoad hides the main product sections and
 * inflates a member layout into memberContainer once. It fills that layout from bannerInfo, then
 * either applies a cached banner result for the tab or requests one through LanveBexApiHelper.
 * updateTabStyle selects one of up to three tab labels and rethemes both view trees.
 * handleBackPressed either closes the page with an animation or shows a retention popup through
 * showRetainPopup.
 */
package com.renvozo.library.mtsubxml.ui

import dimen.DimenConverter
import android.os.CountDownTimer
import android.util.SparseArray
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import lanvebex.EdgeToEdgeActivity
import com.renvozo.library.account.activity.ActionClickListener
import com.renvozo.library.account.activity.clouddisk.CloudDiskPrivacyClickListener
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.PopupDisplayManager
import subscription.config.TalneNixConfig
import databinding.MixedMemberBinding
import vip.VipUtils
import app.logging.MtssLog
import api.model.EntranceCategoryConfigListByGroupData
import api.model.ProductListData
import api.model.ProductListsData
import api.model.VipInfoByEntranceData
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import util.TimeFormatUtils
import util.ViewHelper
import java.util.concurrent.ConcurrentHashMap

/**
 * The activity handles its own clicks and adapter item events. Per-instance fields hold view
 * references, dialog flags and caches, while data shared across instances lives in the companion.
 */
class LanveBexMixedMemberActivity : EdgeToEdgeActivity(), View.OnClickListener, RecyclerAdapter.OnItemEventListener {

    /**
     * Companion values outlive any single activity, so whatever one page sets stays visible to the
     * next instance until it is overwritten. Several fields start as empty objects rather than
     * null, so reads such as countdownData.retainPopupList work without a null check.
     */
    companion object {
        /**
         * While this is null, showBannerAfterMemberLoad does nothing to the views, bindBanners
         * returns early and updateTabStyle skips theming. showRetainPopup requires it to be set.
         */
        var windowConfig: TalneNixWindowConfigForServe? = null
        var apiClient: PayUiCallback? = null
        /**
         * showBannerAfterMemberLoad returns false while this is null; it reads isVip and the valid
         * timestamp from its vipInfo.
         */
        var bannerInfo: VipInfoByEntranceData? = null
        var screenRetentionGroups: EntranceCategoryConfigListByGroupData? = null
        var popupRetain: List<Pair<String, ProductListsData>>? = null
        var productGroups = EntranceCategoryConfigListByGroupData(null)
        var currentCategoryId = ""
        var canUseProduct = ProductListData(0)
        /**
         * handleBackPressed searches retainPopupList in this object for a back-press retention
         * popup.
         */
        var countdownData = ProductListsData(null)
        var canUseProduct2 = ProductListData(0)
        var comparePriceList = ProductListData(0)
        var popupProductList = ProductListData(0)
        var payPriceList = ProductListsData(null)
        var useUseProduct = ProductListsData(null)
        var extraProductLists = ProductListsData(null)
        /**
         * When this list is empty, bindBanners returns without creating an adapter.
         */
        var bannerItems: MutableList<LanveBexBanner> = ArrayList()
        var topBannerItems: MutableList<LanveBexBanner> = ArrayList()
        var memberBannerItems: MutableList<LanveBexBanner> = ArrayList()
        var extraBannerItems: MutableList<LanveBexBanner> = ArrayList()
        var isFirstOpen = true
        /**
         * Passed to BannerAdapter only when bindBanners first creates it, so later changes do not
         * affect an existing adapter.
         */
        var defaultBannerIndex = -1
        /**
         * While this is blank, showBannerAfterMemberLoad returns false for every tab code.
         */
        var lastProductId = ""

        // Switches the page to the member layout when the tab code matches lastProductId.
        fun showBannerAfterMemberLoad(activity: LanveBexMixedMemberActivity, tabCode: String): Boolean {
            // Returns false for any other code, a blank id or a missing bannerInfo. Past those
            // checks, a missing binding or config returns true, so the call counts as handled even
            // though no view changes.
            if (tabCode != lastProductId || lastProductId.isBlank()) return false
            val vipInfo = bannerInfo ?: return false
            val binding = activity.binding ?: return true
            val currentBanerLayout = binding.contentView
            val config = windowConfig
            if (config == null) return true
            activity.isMemberTabShown = true
            val categoryConfigs = productGroups.groupList
            // Maps the code to a 1-based tab by comparing it with the first three group ids in
            // order. For example, ids [A, B] with tabCode B give 2. A code that matches none,
            // including every case where groupList is null, keeps currentTabIndex.
            val tab = when (tabCode) {
                categoryConfigs?.getOrNull(0)?.productGroupId -> 1
                else -> {
                    val categoryConfigs2 = productGroups.groupList
                    when (tabCode) {
                        categoryConfigs2?.getOrNull(1)?.productGroupId -> 2
                        else -> {
                            val categoryConfigs3 = productGroups.groupList
                            when (tabCode) {
                                categoryConfigs3?.getOrNull(2)?.productGroupId -> 3
                                else -> activity.currentTabIndex
                            }
                        }
                    }
                }
            }
            activity.currentTabIndex = tab
            activity.selectedGroupId = tabCode
            // Saves the content view's visibility before it is hidden below.
            activity.savedContentVisibility = currentBanerLayout.visibility
            // Hides each listed section of the main page so memberContainer takes over, leaving
            // the title bar and close button to be raised above it.
            binding.headerView.visibility = View.GONE
            binding.bannerRecyclerView.visibility = View.GONE
            binding.bannerIndicator.visibility = View.GONE
            currentBanerLayout.visibility = View.GONE
            binding.tabLayout.visibility = View.GONE
            binding.countdownLayout.visibility = View.GONE
            binding.productListView.visibility = View.GONE
            binding.couponView.visibility = View.GONE
            binding.agreementView.visibility = View.GONE
            binding.footerView.visibility = View.GONE
            val container = binding.memberContainer
            container.visibility = View.VISIBLE
            // The member layout is inflated with the configured theme only the first time. Later
            // calls reuse rootView, so the close icon hidden here stays hidden.
            if (activity.rootView == null) {
                activity.rootView = LayoutInflater.from(ContextThemeWrapper(activity, config.themePathInt))
                    .inflate(R.layout.talnenix_vip__activity_vip_sub_merber, container, false)
                container.addView(activity.rootView)
                val cancel = activity.rootView?.findViewById<View>(R.id.talnenix_vip__iv_vip_sub_close)
                cancel?.visibility = View.GONE
            }
            // These two views are raised after the container becomes visible so they draw above
            // the member layout.
            binding.titleBar.bringToFront()
            binding.closeButton.bringToFront()
            val root = activity.rootView
            if (root != null) {
                val ivTopBg = root.findViewById<ImageView>(R.id.talnenix_vip__iv_vip_sub_merber_top_bg)
                if (ivTopBg != null) {
                    val layoutParams = ivTopBg.layoutParams
                    // The height follows the screen width. On a 1080-pixel-wide screen it becomes
                    // 1080 × 1.1146667 ≈ 1203.84, truncated to 1203 pixels.
                    layoutParams.height = (ivTopBg.resources.displayMetrics.widthPixels * 1.1146667f).toInt()
                    ivTopBg.layoutParams = layoutParams
                    ivTopBg.scaleType = ImageView.ScaleType.CENTER_CROP
                }
                val ivTop = root.findViewById<ImageView>(R.id.talnenix_vip__iv_vip_sub_merber_top)
                if (ivTop != null) {
                    val layoutParams = ivTop.layoutParams
                    layoutParams.height =
                        ((ivTop.resources.displayMetrics.widthPixels - DimenConverter.dpToPx(24) * 2) * 0.40408164f).toInt()
                    ivTop.layoutParams = layoutParams
                }
                val ivTopBg3 = root.findViewById<ImageView>(R.id.talnenix_vip__iv_vip_sub_merber_top_bg)
                if (ivTopBg3 != null) {
                    Glide.with(ivTopBg3).load(config.vipCenterBackgroundImage).into(ivTopBg3)
                }
                // The top banner adapter is created once, and only if the member layout contains
                // its RecyclerView.
                if (activity.bannerAdapter2 == null) {
                    val rvTop = root.findViewById<RecyclerView>(R.id.talnenix_activity_top_banner_rv)
                    if (rvTop != null) {
                        activity.bannerAdapter2 = BannerAdapter(
                            rvTop,
                            activity,
                            null,
                            config.vipWindowCallback,
                            config.pointArgs
                        )
                    }
                }
                val tvProtocol = root.findViewById<TextView>(R.id.talnenix_vip__tv_vip_protocol_agreement)
                if (tvProtocol != null) {
                    // Receives the formatted expiry date and the period string. With no context
                    // the resource lookup is null, and toString then turns it into the text
                    // "null".
                    androidx.compose.animation.b_2.e(
                        arrayOf<Any?>(TimeFormatUtils.formatDate(VipUtils.getValidTimestamp(vipInfo.vipInfo))),
                        1,
                        TalneNixConfig.context
                            ?.resources
                            ?.getString(R.string.talnenix_vip__dialog_vip_period)
                            .toString(),
                        tvProtocol
                    )
                }
                val isVip = vipInfo.vipInfo.isVip
                val productSubmitContainer = root.findViewById<View>(R.id.talnenix_vip__ll_vip_sub_product_submit)
                val productSubmit2 = root.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_submit2)
                val tvAgreement = root.findViewById<TextView>(R.id.talnenix_vip__tv_vip_protocol_agreement)
                // VIP users see the period text on the second submit label instead of the purchase
                // button and agreement line. Non-VIP users get the reverse.
                if (isVip) {
                    productSubmitContainer.visibility = View.GONE
                    productSubmit2.visibility = View.VISIBLE
                    tvAgreement.visibility = View.GONE
                    val term = TalneNixConfig.context
                        ?.resources
                        ?.getString(R.string.talnenix_vip__dialog_vip_period)
                        .toString()
                    androidx.compose.animation.b_2.e(
                        arrayOf<Any?>(TimeFormatUtils.formatDate(VipUtils.getValidTimestamp(vipInfo.vipInfo))),
                        1,
                        term,
                        productSubmit2
                    )
                } else {
                    productSubmitContainer.visibility = View.VISIBLE
                    productSubmit2.visibility = View.GONE
                    tvAgreement.visibility = View.VISIBLE
                }
                // Listeners are set again on every call and replace the ones bound by earlier
                // calls.
                productSubmitContainer.setOnClickListener(LanveBexClickListener(0, config, activity))
                root.findViewById<View?>(R.id.talnenix_activity_us_ll)
                    ?.setOnClickListener(ContactUsClickListener(config, activity))
                root.findViewById<View?>(R.id.talnenix_activity_pp_ll)
                    ?.setOnClickListener(CloudDiskPrivacyClickListener(1, config, activity))
                root.findViewById<View?>(R.id.talnenix_activity_arm_ll)
                    ?.setOnClickListener(AutoRenewalTipsClickListener(config, root))
                root.findViewById<View?>(R.id.talnenix_activity_arm_ok)
                    ?.setOnClickListener(ActionClickListener(root, 4))
            }
            // A cached result for this tab code is applied directly, and no request is sent.
            // Otherwise a request goes out with a callback built from the activity and this same
            // tab code.
            val cachedResponse: LanveBexApiHelper.BannerResult? = activity.responseCache[tabCode]
            if (cachedResponse != null) {
                activity.applyBannerResult(tabCode, cachedResponse)
                return true
            }
            LanveBexApiHelper.requestBannerList(
                config.appId,
                MixedMemberRequestCallback(activity, tabCode),
                tabCode,
                config.vipGroupId,
                config.pointArgs.traceId
            )
            // True means the member layout is now showing, whether its banners came from the cache
            // or are still loading.
            return true
        }

        fun updateTabStyle(
            tv1: TextView, tv2: TextView, tv3: TextView?,
            selectedColor: Int, normalColor: Int,
            activity: LanveBexMixedMemberActivity,
            productGroups: List<EntranceCategoryConfigListByGroupData.CategoryConfigList>,
            newTabIndex: Int
        ) {
            // Indexes outside 1 to 3 change no label, but they still update currentTabIndex and
            // rerun the theming below.
            if (newTabIndex == 1) {
                tv1.isSelected = true
                tv2.isSelected = false
                tv3?.isSelected = false
                tv1.setTextColor(selectedColor)
                tv2.setTextColor(normalColor)
                tv3?.setTextColor(normalColor)
            } else if (newTabIndex == 2) {
                tv1.isSelected = false
                tv2.isSelected = true
                tv3?.isSelected = false
                tv1.setTextColor(normalColor)
                tv2.setTextColor(selectedColor)
                tv3?.setTextColor(normalColor)
            } else if (newTabIndex == 3) {
                tv1.isSelected = false
                tv2.isSelected = false
                tv3?.isSelected = true
                tv1.setTextColor(normalColor)
                tv2.setTextColor(normalColor)
                tv3?.setTextColor(selectedColor)
            }
            activity.currentTabIndex = newTabIndex

            windowConfig?.let { config ->
                val currentGroup = productGroups.getOrNull(newTabIndex - 1)
                SceneThemeUtils.applySceneInfo(config, currentGroup)
                activity.multiTypeAdapter.setCategory(config.themePathInt)
                val themeId = config.themePathInt
                val themeContext = ContextThemeWrapper(activity, themeId)
                // Themes both the main binding tree and the inflated member view, so a tab switch
                // restyles the member layout too. Either of them may still be null at this point.
                LanveBexViewThemer.applyLanveBexTheme(
                    activity.binding?.rootLayout,
                    themeContext,
                    activity.currentTabIndex,
                    windowConfig
                )
                LanveBexViewThemer.applyLanveBexTheme(
                    activity.rootView,
                    themeContext,
                    activity.currentTabIndex,
                    windowConfig
                )
                // The navigation bar color comes from the theme's primary page background
                // attribute. It is resolved with references followed, so typedValue.data holds the
                // final color value.
                val navBarAttr = R.attr.talnenix_color_backgroundPagePrimary
                val typedValue = TypedValue()
                themeContext.getTheme().resolveAttribute(navBarAttr, typedValue, true)
                val navBarColor = typedValue.data
                activity.window.setNavigationBarColor(navBarColor)
            }
        }

        fun updateCountdown(
            durationMs: Long, tvDayDec: TextView, tvDay: TextView,
            tvHour: TextView, tvMin: TextView, tvSecond: TextView
        ) {
            // Splits the duration into whole units and drops any leftover milliseconds. For
            // example, 90061000 ms is 90061 s, which shows as 01 days, 01:01:01. Anything under
            // 86400 s gives day 0 and hides both day labels.
            val seconds = (durationMs / 1000).toInt()
            val day = seconds / (24 * 3600)
            val hour = seconds % (24 * 3600) / 3600
            val min = seconds % 3600 / 60
            val sec = seconds % 60
            tvDay.text = day.toString().padStart(2, '0')
            tvHour.text = hour.toString().padStart(2, '0')
            tvMin.text = min.toString().padStart(2, '0')
            tvSecond.text = sec.toString().padStart(2, '0')
            if (day == 0) {
                tvDayDec.visibility = View.GONE
                tvDay.visibility = View.GONE
            } else {
                tvDayDec.visibility = View.VISIBLE
                tvDay.visibility = View.VISIBLE
            }
        }

        // Height of the view plus its vertical margins; 0 when the view is gone.
        fun getViewHeightWithMargins(view: View): Int {
            if (view.visibility == View.GONE) return 0
            // Without margin layout params the margins count as 0. The height is the laid-out
            // height, which is 0 before layout.
            val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
            return view.height + (lp?.topMargin ?: 0) + (lp?.bottomMargin ?: 0)
        }
    }

    var hasLoadedProducts = false
    var hasShownBanner = false
    /**
     * handleBackPressed sets this to 1. At 1, closing or cancelling the retention popup, or
     * finding it empty, finishes the activity.
     */
    var retainTrigger = 0
    /**
     * Set when the user confirms the retention popup, just before purchaseProduct is called.
     */
    var isRetainPurchase = false
    var enterTimeMillis = 0L
    var requestTimeMillis = 0L
    var renderTimeMillis = 0L
    var countDownTimer: CountDownTimer? = null
    var binding: MixedMemberBinding? = null
    var bannerAdapter: BannerAdapter? = null
    var gradientLayout: GradientStrokeLayout? = null
    var hasInitViews = false
    var isMemberTabShown = false
    var rootView: View? = null
    var bannerAdapter2: BannerAdapter? = null
    var bannerHeight = 0
    var scrollOffset = 0
    /**
     * If either of these two flags is true, handleBackPressed closes the page instead of showing a
     * retention popup.
     */
    var isPayRetainDialogShown = false
    var isPageRetainDialogShown = false
    var hasReportedExpose = false

    val cardTypeRegistry = SparseArray<Class<out ViewHolderHandler<*>>>()
    val itemDataList = ArrayList<ItemData<*>>(8)
    var cache = ConcurrentHashMap<String, String>(16)
    val reportParams = ConcurrentHashMap<String, String>(16)
    val multiTypeAdapter = RecyclerAdapter()
    val itemDecoration = SpaceItemDecoration(
        DimenConverter.dpToPxFloat(8.0f),
        DimenConverter.dpToPxFloat(4.0f),
        false,
        DimenConverter.dpToPxFloat(8.0f)
    )
    var selectedProduct = ProductListData.ListData(0)
    val viewHelper = ViewHelper()
    var savedContentVisibility = View.GONE
    var selectedGroupId = ""
    /**
     * Banner results keyed by tab code. showBannerAfterMemberLoad checks it before sending a
     * request.
     */
    val responseCache = ConcurrentHashMap<String, LanveBexApiHelper.BannerResult>()
    val callbackRegistry = ConcurrentHashMap<String, Int>()
    /**
     * One-based tab index. Both showBannerAfterMemberLoad and updateTabStyle write it.
     */
    var currentTabIndex = 1

    fun showRetainPopup(popup: ProductListsData.RetainPopup, productGroupId: ProductListData.ListData?) {
        // Only the first product is offered. An empty list shows nothing, and when retainTrigger
        // is 1 the page closes instead.
        val product = popup.productList.firstOrNull()
        if (product == null) {
            if (retainTrigger == 1) {
                finish()
                overridePendingTransition(0, R.anim.talnenix_activity_close)
            }
            return
        }
        product.sourceType = 1
        // Requires windowConfig to be set. A null value throws here, and when the call comes from
        // handleBackPressed its catch block finishes the page.
        val config = windowConfig!!
        val callback = object : PopupDisplayManager.Callback {
            override fun onClose() {
                if (retainTrigger == 1) {
                    finish()
                    overridePendingTransition(0, R.anim.talnenix_activity_close)
                }
            }

            override fun onShow() {}

            override fun onCancel() {
                if (retainTrigger == 1) {
                    finish()
                    overridePendingTransition(0, R.anim.talnenix_activity_close)
                }
            }

            override fun onConfirm() {
                isRetainPurchase = true
                purchaseProduct(product)
            }
        }
        // PopupDisplayManager decides whether the popup appears. Confirming buys the product,
        // while close and cancel finish the page only for back-press triggers.
        PopupDisplayManager.showIfNeeded(this, config, callback, productGroupId, popup)
    }

    fun bindBanners(verticalPadding: Int) {
        if (bannerItems.isEmpty()) return
        val viewBinding = binding ?: return
        val indicator = viewBinding.bannerIndicator
        val rvContainer = viewBinding.bannerRecyclerView
        val config = windowConfig ?: return

        // The adapter is built once and keeps the indicator and defaultBannerIndex it was created
        // with.
        if (bannerAdapter == null) {
            bannerAdapter = BannerAdapter(
                rvContainer,
                this,
                null,
                config.vipWindowCallback,
                config.pointArgs,
                indicator,
                null,
                defaultBannerIndex
            )
        }
        // Once the RecyclerView has an adapter, only the indicator count is refreshed. The banner
        // data and verticalPadding are applied only while no adapter is attached.
        if (rvContainer.adapter != null) {
            indicator.setCellCount(bannerItems.size)
        } else {
            bannerAdapter?.setBannerData(
                bannerItems,
                1,
                verticalPadding
            )
        }
    }

    fun handleBackPressed() {
        // Logs the retention state and each candidate popup before deciding, so the log shows why
        // the page closed or stayed open.
        MtssLog.log(4, "VipBackKey", null, StringBuilder("Mixed.finishActivity enter retainPopupSize=").append(countdownData.retainPopupList.size).append(" isPayRetainDialogShown=").append(isPayRetainDialogShown).append(" isPageRetainDialogShown=").append(isPageRetainDialogShown).toString())
        countdownData.retainPopupList.forEachIndexed { index, item ->
            MtssLog.log(4, "VipBackKey", null, StringBuilder("Mixed.retain_popup[").append(index).append("] trigger_timing=").append(item.triggerTiming).append(" productListSize=").append(item.productList.size).append(" code=").append(item.code).toString())
        }
        // Picks the first popup whose style is not 2, whose trigger timing is "0" or "1", and
        // which has products. For example, with [style 2, timing 1] followed by [style 1, timing
        // 0, one product], the second one is chosen.
        val retainPopup = countdownData.retainPopupList.firstOrNull { it.popupStyle != 2 && (it.triggerTiming == "1" || it.triggerTiming == "0") && it.productList.isNotEmpty() }
        MtssLog.log(4, "VipBackKey", null, StringBuilder().append("Mixed.finishActivity triggerItemFound=").append(retainPopup != null).toString())

        // The page closes with the exit animation when no popup qualifies or a pay or page
        // retention dialog has already been flagged. This means at most one page retention popup
        // appears per activity.
        if (retainPopup == null || isPayRetainDialogShown || isPageRetainDialogShown) {
            MtssLog.log(4, "VipBackKey", null, "Mixed -> dismissWithAnimation (no retention)")
            finish()
            overridePendingTransition(0, R.anim.talnenix_activity_close)
            return
        }

        // Both flags are set before the popup is shown. A later back press then closes the page,
        // and the popup's close or cancel finishes the activity.
        isPageRetainDialogShown = true
        retainTrigger = 1

        // If showing the popup throws, the error is logged and the page still closes, so the back
        // press is never swallowed.
        try {
            MtssLog.log(4, "VipBackKey", null, "Mixed -> doSomethingBeforeSkip")
            showRetainPopup(retainPopup, null)
        } catch (throwable: Throwable) {
            MtssLog.error("VipBackKey", throwable, "Mixed.doSomethingBeforeSkip crashed, fallback finish")
            finish()
            overridePendingTransition(0, R.anim.talnenix_activity_close)
        }
    }
}
