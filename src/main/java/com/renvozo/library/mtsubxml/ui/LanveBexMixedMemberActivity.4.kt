/*
 * Runs a member purchase window whose data comes from companion-object state that the static
 * helpers fill before the activity starts. loadVipProducts and requestEntranceData turn the
 * callback-based calls on LanveBexApiHelper into suspend functions. openVipActivity closes the
 * loading dialog, stores the chosen product group, banner list and window config, and then starts
 * the activity. onCreate calls initView only when windowConfig is set, and onResume finishes the
 * activity when it is null, so windowConfig must be written before launch. onResume also preloads
 * discount images and schedules a red-envelope popup, onDestroy releases both banners and notifies
 * the callbacks, and saveTabBannerIndex records which banner each tab was showing.
 */
package com.renvozo.library.mtsubxml.ui

import dimen.DimenConverter
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.SparseArray
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentActivity
import app.billing.util.ClickUtils
import app.billing.util.PriceUtils
import app.billing.util.ProductSelection
import app.billing.util.SlotTracker
import app.billing.util.SubscribeAnalytics
import app.billing.util.setGone
import app.coroutines.DialogUtils
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import app.talnenix.binding.MemberActivityBinding
import api.model.EntranceCategoryConfigListByGroupData
import api.model.ProductListData
import api.model.ProductListsData
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.RedEnvelopeDialog
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.suspendCoroutine
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import subscription.config.TalneNixConfig
import lanvebex.EdgeToEdgeActivity

// Activity that shows the mixed member purchase window.
class LanveBexMixedMemberActivity : EdgeToEdgeActivity(), View.OnClickListener,
    RecyclerAdapter.OnItemEventListener {
    /**
     * Companion fields belong to the class, not to an instance. They are shared by every instance,
     * outlive a destroyed activity and are not saved in the instance Bundle.
     */
    companion object {
        /**
         * Written by openVipActivity just before startActivity. onCreate, onResume, onDestroy and
         * the click handlers all do nothing with it when it is null.
         */
        var windowConfig: TalneNixWindowConfigForServe? = null
        var mixedApiConfig: PayUiCallback? = null
        var lastCategoryConfig: EntranceCategoryConfigListByGroupData? = null
        /**
         * Its data list is indexed by tab position minus one in saveTabBannerIndex, so tab 1 reads
         * data[0].
         */
        var currentMemberInfo = EntranceCategoryConfigListByGroupData()
        /**
         * Starts empty. It is the biz code sent by loadVipProducts, by both analytics calls in
         * openVipActivity and by PriceUtils.prepareRequest.
         */
        var currentBizCode = ""
        /**
         * Replaced in openVipActivity by the products of the group's first entry, and reported as
         * the exit list in onDestroy.
         */
        var selectedProductList = ProductListData()
        var selectedProductGroup = ProductListsData()
        /**
         * These three lists are scanned in this order, tab one first, by findDefaultProductIndex.
         */
        var tabOneProducts = ProductListData()
        var tabTwoProducts = ProductListData()
        var tabThreeProducts = ProductListData()
        var selectedTabOneList: List<LanveBexBanner> = ArrayList()
        /**
         * saveTabBannerIndex compares the current tab's code with this value to decide whether an
         * index goes into codeCache.
         */
        var lastTabCode = "" //记录上一次选中的tab回切其bannerIndex

        /**
         * suspendCoroutine keeps the caller suspended until the ContinuationResultCallback resumes
         * cont. The last two arguments pass the product selected for currentBizCode in
         * defaultProductSelections, or an empty id, and the selected product or the default
         * product id.
         */
        suspend fun loadVipProducts(config: TalneNixWindowConfigForServe) = suspendCoroutine { cont ->
            LanveBexApiHelper.getEntranceProductsGroup(
                config.appId, currentBizCode, config.vipGroupId,
                TalneNixConfig.getDisabled(), config.pointArgs.traceId, ContinuationResultCallback(cont),
                config.userLayerCode,
                config.closeUserLayer,
                ProductSelection.getSelectedProductIdOrEmpty(
                    currentBizCode,
                    config.defaultProductSelections
                ),
                ProductSelection.getSelectedProductOrDefault(
                    currentBizCode,
                    config.defaultProductId,
                    config.defaultProductSelections
                )
            )
        }

        suspend fun requestEntranceData(
            config: TalneNixWindowConfigForServe,
            ignoreBiz: String = "",
            preferCache: Boolean = false
        ) = suspendCoroutine {
            // A non-blank ignoreBiz overrides the entrance biz code, so "" or "  " falls back to
            // config.entranceBizCode. The preferCache flag is passed through unchanged.
            LanveBexApiHelper.requestMarketingModuleDataByFlag(
                bizCode = if (ignoreBiz.isBlank()) config.entranceBizCode else ignoreBiz,
                appId = config.appId,
                mVipGroupId = config.vipGroupId,
                traceId = config.pointArgs.traceId,
                callback = CoroutineListCallback(it),
                preferCache = preferCache
            )
        }

        /**
         * Closes any loading dialog, then launches the window only when productData has at least
         * one product list entry. With an empty list it records a warning and starts nothing.
         */
        fun openVipActivity(
            productData: ProductListsData,
            vipList: List<LanveBexBanner>,
            config: TalneNixWindowConfigForServe,
            activity: FragmentActivity?
        ) {
            // Looks the dialog up by tag first and falls back to
            // LanveBexLoadingDialog.currentInstance. When activity is null the lookup gives null,
            // so only the fallback can close it.
            val fragment = activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
            if (fragment is LanveBexLoadingDialog) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                fragment.dismissAllowingStateLoss()
            } else {
                val instance = LanveBexLoadingDialog.currentInstance
                if (instance != null) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                    instance.dismissAllowingStateLoss()
                } else {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
                }
            }
            TalneNixAnalytics.trackSubscribeError(
                config.appId.toString(),
                config.appScene,
                config.callerType,
                "5",
                config.pointArgs.traceId,
                currentBizCode,
                "0"
            )
            // Every companion write below happens only on this branch, so an empty product_list
            // leaves the earlier selection in place.
            if (productData.product_list.isNotEmpty()) {
                PriceUtils.prepareRequest(productData, currentBizCode)
                selectedProductGroup = productData
                // Only the first entry's products are shown. The non-empty check above keeps index
                // 0 in range.
                selectedProductList = ProductListData(productData.product_list[0].products)
                selectedTabOneList = vipList
                val intent = Intent(activity, LanveBexMixedMemberActivity::class.java)
                // Set before startActivity so that onCreate of the new instance finds the config.
                windowConfig = config
                // The safe calls skip the put when pointArgs or customParams is null. windowConfig
                // is the same object as config here, so both puts go into one map.
                config.pointArgs?.customParams?.put(
                    "product_entrance_type",
                    "${productData.entrance_mode}"
                )
                windowConfig?.pointArgs?.customParams?.put(
                    "half_window_type",
                    "0"
                )
                // The selected products are handed to validateData before the window opens.
                windowConfig?.vipWindowCallback?.validateData(selectedProductList.data)
                activity?.startActivity(intent)
                // The open animation applies to the incoming window, and 0 means no exit animation
                // for the caller.
                @Suppress("DEPRECATION")
                activity?.overridePendingTransition(R.anim.talnenix_activity_open, 0)
            } else {
                TalneNixAnalytics.trackSubscribeWarning(
                    config.appId.toString(),
                    config.appScene,
                    config.callerType,
                    "5",
                    config.pointArgs.traceId,
                    currentBizCode
                )
            }
        }

        /**
         * Uses the same dialog-closing steps as openVipActivity, then notifies mixedApiConfig and
         * shows a long network-error toast.
         */
        fun showRequestError(activity: FragmentActivity?) {
            val fragment = activity?.supportFragmentManager?.findFragmentByTag("LanveBexLoadingDialog")
            if (fragment is LanveBexLoadingDialog) {
                MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                fragment.dismissAllowingStateLoss()
            } else {
                val instance = LanveBexLoadingDialog.currentInstance
                if (instance != null) {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
                    instance.dismissAllowingStateLoss()
                } else {
                    MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
                }
            }
            mixedApiConfig?.onPrepare()
            // The application context is used, so the toast still shows when activity is null.
            Toast.makeText(
                TalneNixConfig.getApplicationContext(),
                R.string.talnenix_vip__vip_sub_network_error,
                Toast.LENGTH_LONG
            )
                .show()
            MtssLog.info("LanveBexDialogFragment", "请求失败")
        }

        /**
         * 找到默认选中商品在vipList中的索引位置
         * 最多查找 vipList.size 个 tab（最多3个）的数据
         */
        fun findDefaultProductIndex(
            config: TalneNixWindowConfigForServe,
            vipList: List<Any>
        ): Int {
            // A blank default id after trimming skips the scan and returns -1.
            val targetId = config.defaultProductId.trim()
            if (targetId.isNotEmpty()) {
                // 按顺序收集三个 tab 的商品数据
                val allProducts = ArrayList<ProductListData>().apply {
                    // The three fields have non-null types, so the list always holds tab one, tab
                    // two and tab three in that order.
                    addAll(listOfNotNull(tabOneProducts, tabTwoProducts, tabThreeProducts))
                }

                // index: tab 索引 (0, 1, 2)
                // allProducts: 该 tab 下的所有商品
                for ((index, allProducts) in allProducts.take(vipList.size).withIndex()) {
                    // 在当前 tab 的商品列表中查找
                    for (vipPro in allProducts.data) {
                        // Returns the position of the first tab, in order, that contains the id.
                        // take(vipList.size) limits the scan, so with two banners and the id only
                        // in tab three the result is -1.
                        if (vipPro.productId == targetId) {
                            // index 就是 vipList 中的位置
                            return index
                        }
                    }
                }
            }
            // -1 means a blank id, or no match within the first vipList.size tabs.
            return -1
        }
    }

    private var finishMode: Int = 0
    private var viewState: Int = 0
    /**
     * Set to false each time the submit button is clicked.
     */
    private var isPurchaseInProgress: Boolean = false
    private val cardTypeRegistry = SparseArray<Class<out ViewHolderHandler<*>>>()
    private val itemDataList = ArrayList<ItemData<*>>(8)
    private var cacheA: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    private var countDownTimer: CountDownTimer? = null
    private var isDialogShowing = false
    private var binding: MemberActivityBinding? = null
    /**
     * Pause, resume and release are forwarded to both adapters. saveTabBannerIndex reads
     * bannerAdapter2 when isHidden is true and bannerAdapter otherwise.
     */
    private var bannerAdapter: BannerAdapter? = null
    private var bannerAdapter2: BannerAdapter? = null
    private val multiTypeAdapter = RecyclerAdapter()
    /**
     * The dp values are converted to pixels once, when the activity is constructed.
     */
    private val itemDecoration = VerticalSpaceItemDecoration(
        DimenConverter.dpToPxFloat(8.0f),
        DimenConverter.dpToPxFloat(4.0f),
        false,
        DimenConverter.dpToPxFloat(8.0f)
    )
    /**
     * Passed to submitProductAction when the submit button is clicked.
     */
    private var selectedProduct: ProductListData.ListData = ProductListData.ListData()//选中的商品
    private var defaultVisibility = View.GONE
    private var flagB = false
    private var flagZ = false
    private var flagM = false
    private val cache: ConcurrentHashMap<String, String> = ConcurrentHashMap(16)
    /**
     * Written only when the second banner is in use and the tab code equals lastTabCode. Every
     * other index goes to pageHelper.
     */
    private val codeCache: ConcurrentHashMap<String, Int> =
        ConcurrentHashMap() //记录每个tab code对应的banner索引

    //当前tab 1~3 对应第一个至第三个tab
    private var currentTabIndex = 1

    /**
     * Selects which banner adapter saveTabBannerIndex reads.
     */
    private var isHidden = false
    private val pageHelper: SlotTracker = SlotTracker()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // Any result other than RESULT_OK leaves the views as they are.
        if (RESULT_OK == resultCode) {
            binding?.statusTextView?.let {
                it.setGone()
            }
            // With TalneNixConfig.getDisabled() true the footer is hidden as well, and the content
            // layout is asked to re-measure without it.
            if (TalneNixConfig.getDisabled()) {
                binding?.footerLayout?.let {
                    it.setGone()
                }
                binding?.contentLayout?.requestLayout()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        MtssLog.log(4, "VipBackKey", null, "LanveBexMixedMemberActivity.onBackPressed")
        handleBackPressed()
    }

    override fun onClick(v: View?) {
        // A rapid click is dropped for every id handled below.
        if (ClickUtils.isRapidClick()) return
        when (v?.id) {
            R.id.talnenix_vip__iv_vip_sub_close -> {
                handleBackPressed()
            }

            R.id.talnenix_vip__ll_vip_sub_product_submit -> {
                isPurchaseInProgress = false
                submitProductAction(selectedProduct)
            }

            R.id.talnenix_vip__tv_footer_resume_buy -> {
                // Resume purchase runs only when windowConfig is set.
                windowConfig?.let {
                    LanveBexApiHelper.handleSubWindowResume(
                        this, it, SubWindowResumeCallback(
                            it, this
                        )
                    )
                }
            }

            R.id.talnenix_vip__tv_footer_redeem_code -> {
                // The click is tracked before the redeem screen opens. It opens with the config's
                // own vipWindowCallback.
                windowConfig?.let { config ->
                    TalneNixAnalytics.trackEventWithDefaults(
                        eventId = "vip_halfwindow_exchange_click",
                        customParams = config.pointArgs.customParams
                    )
                }
                windowConfig?.let {
                    LanveBexRedeemCodeActivity.start(
                        this@LanveBexMixedMemberActivity,
                        it,
                        it.vipWindowCallback
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Night mode is forced off, the action bar is hidden and the window may draw beyond the
        // screen limits, all before super.onCreate.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        supportActionBar?.hide()
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // If the process was recreated, the companion config is null and no view is set up.
        // onResume then finishes the activity.
        windowConfig?.let { config ->
            setTheme(config.themePathInt)
            initView()
            config.vipWindowCallback?.onBackPressed()
            applyPointArgs()
        }
    }

    /**
     * The companion state is not cleared here, so values from this window remain until the next
     * openVipActivity call overwrites them.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAdapter?.release()
        bannerAdapter2?.release()
        // Both callbacks are notified on every destroy, then close and exit events are reported
        // with the selected product list.
        mixedApiConfig?.onCancel()
        windowConfig?.vipWindowCallback?.onClose()
        windowConfig?.let { config ->
            TalneNixAnalytics.trackEventWithDefaults(
                eventId = "vip_halfwindow_close",
                customParams = config.pointArgs.customParams
            )
            SubscribeAnalytics.reportHalfWindowExit(
                config.pointArgs.customParams,
                selectedProductList.data
            )
        }
        DialogUtils.dismissToastDialogs(null)
    }

    override fun onPause() {
        super.onPause()
        bannerAdapter?.onPause()
        bannerAdapter2?.onPause()
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return. The code below still runs, and the let block is skipped
        // because the config is null.
        if (windowConfig == null) finish()
        bannerAdapter?.onResume()
        bannerAdapter2?.onResume()
        windowConfig?.let {
            // Warms Glide's cache for the three discount images so they do not load late when
            // first shown.
            Glide.with(this).load(it.discountAnimation.discountList1).preload()
            Glide.with(this).load(it.discountAnimation.discountList2).preload()
            Glide.with(this).load(it.discountAnimation.discountList3).preload()

            // 红包弹窗判断
            val shouldShowRedPacket = RedEnvelopeDialog.RedEnvelopeCache.shouldShowRedEnvelope(
                this@LanveBexMixedMemberActivity,
                selectedProductGroup.redEnvelopePromotion,
                it.entranceBizCode + selectedProductGroup.hitUserLayerCode
            )
            if (shouldShowRedPacket) {
                val redEnvelopeList = selectedProductGroup.redEnvelopePromotion.redEnvelopePromotionList
                if (!redEnvelopeList.isNullOrEmpty()) {
                    // A null promoteAnimationType counts as 1. For types [3, 2, null], hasVip and
                    // hasLongRedEnvelope are both true and the filtered list keeps [2, null].
                    val hasVip = redEnvelopeList.any { item ->
                        (item.promoteAnimationType ?: 1) == 3
                    }
                    val hasLongRedEnvelope = redEnvelopeList.any { item ->
                        (item.promoteAnimationType ?: 1) == 2
                    }
                    // The type-3 items are removed from the promotion that is passed to
                    // RedEnvelopeRunnable.
                    val redEnvelopePromotionFiltered = selectedProductGroup.redEnvelopePromotion.copyWithList(
                        redEnvelopeList.filter { item ->
                            (item.promoteAnimationType ?: 1) != 3
                        }
                    )
                    if (hasVip) {
                        // The timestamp is saved on both branches before the 750 ms post, so the
                        // key is marked even if the activity closes first.
                        RedEnvelopeDialog.RedEnvelopeCache.saveCodeTimestamp(
                            this@LanveBexMixedMemberActivity,
                            it.entranceBizCode + selectedProductGroup.hitUserLayerCode
                        )
                        val rootView = window.decorView
                        rootView.postDelayed(
                            RedEnvelopeRunnable(
                                this@LanveBexMixedMemberActivity,
                                this@LanveBexMixedMemberActivity,
                                redEnvelopePromotionFiltered,
                                it,
                                hasLongRedEnvelope,
                                rootView
                            ), 750
                        )
                    } else {
                        RedEnvelopeDialog.RedEnvelopeCache.saveCodeTimestamp(
                            this@LanveBexMixedMemberActivity,
                            it.entranceBizCode + selectedProductGroup.hitUserLayerCode
                        )
                        // The lambda reads selectedProductGroup again when it runs, so a change
                        // made within 750 ms is what reaches onShowRedPromotion. No type-3 item
                        // exists on this branch, so the unfiltered list is sent.
                        window.decorView.postDelayed({
                                                         val promotion = selectedProductGroup.redEnvelopePromotion
                                                         windowConfig?.vipWindowCallback?.onShowRedPromotion(
                                                             promotion.toJson(),
                                                             promotion.redEnvelopePromotionList?.toJson(),
                                                             promotion.redEnvelopePromotionList?.any { item ->
                                                                 (item.promoteAnimationType ?: 1) == 2
                                                             } == true
                                                         )
                                                     }, 750)
                    }
                }
            }
        }
    }

    /**
     * Turns the edge-to-edge layout off for this activity.
     */
    override fun needsEdgeToEdge(): Boolean = false

    /**
     * 记录当前tab对应的banner索引：
     * 使用第二个banner且当前tab code与lastTabCode相同时存入codeCache，否则交给pageHelper记录
     */
    fun saveTabBannerIndex() {
        // Only tabs 1 to 3 are stored, and a missing code for the tab returns early. Example: tab
        // 2 with isHidden true, bannerAdapter2 at 4 and code "a" equal to lastTabCode "a" sets
        // codeCache["a"] to 4. With isHidden false it calls pageHelper.record(2, 4) instead.
        val tabIndex = currentTabIndex
        if (tabIndex == 1 || tabIndex == 2 || tabIndex == 3) {
            val code = currentMemberInfo.data?.getOrNull(tabIndex - 1)?.code ?: return
            val bannerIndex = if (isHidden) {
                bannerAdapter2?.getCurrentIndex() ?: -1
            } else {
                bannerAdapter?.getCurrentIndex() ?: -1
            }
            // A null adapter gives -1, and nothing is recorded.
            if (bannerIndex != -1) {
                if (isHidden && code == lastTabCode && lastTabCode.isNotBlank()) {
                    codeCache[code] = bannerIndex
                    return
                }
                pageHelper.record(tabIndex, bannerIndex)
            }
        }
    }

}
