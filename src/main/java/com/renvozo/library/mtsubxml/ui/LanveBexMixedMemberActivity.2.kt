/*
 * Runs a subscription page that shows product prices, promotion text, a countdown and a banner
 * list, and starts payment for a chosen product. The product lists, tab code, window config and
 * banner data are kept in the companion object, so every instance reads the same values. The
 * instance holds the view binding, the countdown timer and two string maps. Most methods read
 * windowConfig and return early, or do nothing, when it is null. Banner results are applied only
 * when their key matches both the current tab's entrance code and currentKey, and
 * submitProductAction must fill cacheA before it hands the maps to LanveBexPayHelper.pay.
 */
package com.renvozo.library.mtsubxml.ui

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import app.billing.util.ProductSelection
import app.billing.util.SlotTracker
import app.billing.util.SubscribeAnalytics
import app.billing.util.gone
import app.logging.TalneNixAnalytics
import app.talnenix.binding.MemberActivityBinding
import subscription.config.TalneNixConfig
import api.model.EntranceCategoryConfigListByGroupData
import api.model.ProductListData
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.api.LanveBexPayHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import java.util.concurrent.ConcurrentHashMap
import pricing.actualExplainText
import pricing.actualPriceText
import pricing.getActualPromotionInfo
import pricing.offerType
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import lanvebex.EdgeToEdgeActivity

class LanveBexMixedMemberActivity : EdgeToEdgeActivity(), View.OnClickListener, RecyclerAdapter.OnItemEventListener {

    var flagA = false

    var flagB = false

    var startTimeMillis = 0L
    
    var endTimeMillis = 0L
    
    var remainingMillis = 0L

    /**
     * Holds at most one timer; startCountdown cancels and replaces it.
     */
    var countDownTimer: CountDownTimer? = null

    var binding: MemberActivityBinding? = null
    var bannerAdapter: LanveBexBannerController? = null
    var bannerAdapter2: LanveBexBannerController? = null

    var rootView: View? = null

    var isDialogShowing = false;

    var isHidden = false

    var flagY = false

    var flagZ = false

    val cardTypeRegistry = SparseArray<Class<out ViewHolderHandler<*>>>()
    val itemDataList = ArrayList<ItemData<*>>(8)
    /**
     * Filled by submitProductAction and passed to payment as customParams; as a ConcurrentHashMap
     * it accepts no null keys or values.
     */
    var cacheA = ConcurrentHashMap<String, String>(16)
    /**
     * Gets a copy of every cacheA entry in submitProductAction and is passed to payment as
     * transferData; keys it already held and cacheA lacks stay in place.
     */
    val cache = ConcurrentHashMap<String, String>(16)
    val multiTypeAdapter = RecyclerAdapter()

    val itemDecoration = VerticalSpaceItemDecoration(
        vertical = DimenConverter.dpToPxFloat(8.0f),
        firstItemTop = DimenConverter.dpToPxFloat(4.0f),
        lastItemBottom = false,
        lastItemBottomSizePx = DimenConverter.dpToPxFloat(8.0f)
    )

    var selectedProduct: ProductListData.ListData = ProductListData.ListData()
    val pageHelper = SlotTracker()
    var defaultVisibility = View.GONE
    var currentKey = ""
    /**
     * Maps a banner key to a preferred banner index; updateBannerImage treats a missing key as -1
     * and clamps it into range.
     */
    val codeCache = ConcurrentHashMap<String, Int>()
    /**
     * Values 1 to 3 select productGroups.data entries 0 to 2 in updateBannerImage; any other value
     * gives a null key, so every banner result is ignored.
     */
    var currentTabIndex = 1

    /**
     * Acts only while b.g is visible, so a second call does nothing. Setting isHidden makes
     * refreshTopBanner a no-op and changes how bindProductText treats b.l.
     */
    fun hideBannerViews() {
        val b = binding ?: return
        if (b.g.visibility != View.VISIBLE) return
        isHidden = true
        b.g.visibility = View.GONE
        b.d.visibility = View.INVISIBLE
        b.l.visibility = View.INVISIBLE
        b.C.visibility = View.GONE
        b.h.visibility = View.INVISIBLE
        b.m.visibility = View.INVISIBLE
        b.y.visibility = View.INVISIBLE
        b.b.visibility = View.INVISIBLE
        b.c.visibility = defaultVisibility
        val br = binding ?: return
        val recyclerView = br.f
        // With no banners the list and b.e are collapsed and no layout runnable is posted.
        if (bannerItems.isEmpty()) {
            recyclerView.visibility = View.GONE
            br.e.visibility = View.GONE
            return
        }
        // Posted so UpdateBannerLayoutRunnable runs later on the UI thread, after this method has
        // applied the visibility changes above.
        recyclerView.post(UpdateBannerLayoutRunnable(this,br,recyclerView))
    }

    fun trackPriceClick(item: ProductListData.ListData, pos: Int) {
        val cfg = windowConfig ?: return
        val customParams = cfg.pointArgs.customParams
        // Fixed keys go in first and customParams last, so a custom key with the same name, such
        // as tab_code, replaces the fixed value. pos is zero-based and is reported one-based: pos
        // 0 is sent as "1".
        val map = HashMap<String, String>(customParams.size + 8).apply {
            put("sub_period", item.subPeriod.toString())
            put("position_id", (pos + 1).toString())
            put("product_id", item.productId)
            put("sub_type", item.productType.toString())
            put("offer_type", item.offerType().toString())
            put("business_trace_id", cfg.pointArgs.traceId)
            put("tab_code", tabCode)
            putAll(customParams)
        }
        SubscribeAnalytics.putHasAddOns(map, item)
        TalneNixAnalytics.trackEventWithDefaults(
            name = "vip_halfwindow_price_click",
            channelId = cfg.pointArgs.traceId,
            params = map,
            sub_period = item.subPeriod
        )
    }

    fun bindProductText(data: ProductListData.ListData) {
        // scrollTo(0, 0) below resets the explain view so new text starts at its top.
        binding?.B?.text = data.actualPriceText()
        binding?.y?.apply {
            text = data.actualExplainText()
            scrollTo(0, 0)
        }
        // The second explain line is only handled here when TalneNixConfig.disabled is true; after
        // hideBannerViews it is simply collapsed.
        if (TalneNixConfig.disabled) {
            if (isHidden) {
                binding?.l?.visibility = View.GONE
            } else {
                val explainExplain2 = data.bottomExplain?.explain2.orEmpty()

                fun products2List(): List<ProductListData> =
                    listOf(memberProductGroup, priceSelection, periodSelection, productGroup)

                // True when any product, or its combinationProduct, in the four shared lists has a
                // non-blank explain2. The result decides whether the row keeps its space when the
                // selected product has no explain2.
                val hasExplain2 = products2List()
                    .any { pg ->
                        pg.data.any { p ->
                            val candidates = buildList<ProductListData.ListData> {
                                add(p)
                                p.combinationProduct?.let { add(it) }
                            }
                            candidates.any {
                                val e2 = it.bottomExplain?.explain2
                                e2 != null && e2.isNotBlank()
                            }
                        }
                    }

                binding?.let { b_ ->
                    val tvPromotionMessage = b_.l
                    val tv = b_.z
                    val iv = b_.j
                    // If another product has explain2, the text becomes a single space and b.l
                    // becomes INVISIBLE, so the layout height stays the same when the user
                    // switches products. If no product has explain2, the row is collapsed.
                    if (explainExplain2.isBlank()) {
                        tv.text = if (hasExplain2) " " else ""
                        iv.gone()
                        if (hasExplain2) tvPromotionMessage.visibility = View.INVISIBLE else tvPromotionMessage.gone()
                    } else {
                        tvPromotionMessage.visibility = View.VISIBLE
                        tv.text = explainExplain2
                        // icon2 == 1 shows the gift icon, loaded from giftImage2 or from the
                        // bundled mipmap when that is empty. If windowConfig is null, the icon is
                        // made visible but nothing is loaded into it.
                        if (data.bottomExplain?.icon2 == 1) {
                            iv.visibility = View.VISIBLE
                            windowConfig?.let { cfg ->
                                if (cfg.giftImage2.isNotEmpty()) {
                                    Glide.with(iv).load(cfg.giftImage2).into(iv)
                                } else Glide.with(iv).load(R.mipmap.talnenix_gift2).into(iv)
                            }

                        } else {
                            iv.gone()
                        }
                    }
                }
            }
        }

        // A 1 ms postDelayed runs ShowMarqueeTextRunnable after the text changes above are
        // applied.
        binding?.let { b_ ->
            b_.A.postDelayed(
                ShowMarqueeTextRunnable(
                    data,
                    b_.A,
                    this
                ), 1L
            )

        }
    }

    fun applyPointArgs() {
        windowConfig?.let {
            // tabCode is written into all three maps before the exposure check, so the keys are
            // updated even when no report is sent.
            it.pointArgs.transferData["bizcode"] = tabCode
            it.pointArgs.customParams["bizcode"] = tabCode
            it.pointArgs.customParams["tab_code"] = tabCode
            // Exposure is skipped when flagZ and flagA are both set and there are fewer than 3
            // groups or flagB is set. For example, with both flags set and 2 groups, nothing is
            // reported.
            if (flagZ && flagA && ((productGroups.data?.size ?: 0) < 3 || flagB)) return
            SubscribeAnalytics.reportHalfWindowExposure(
                it.pointArgs.customParams,
                it.pointArgs,
                productGroup.data
            )
        }
    }

    /**
     * 更新 Banner 图片
     * 更新好对应的数据后，再进行加载处理
     * @param key 请求的标识
     * @param res 返回的数据
     */
    fun updateBannerImage(key: String, res: LanveBexApiHelper.BannerResult) {
        // This local shadows the currentKey field; the key must match both. For example, with
        // currentTabIndex 2 and only one group, getOrNull(1) gives null and the result is dropped.
        val currentKey = when (currentTabIndex) {
            1 -> productGroups.data?.getOrNull(0)?.entranceBizCode
            2 -> productGroups.data?.getOrNull(1)?.entranceBizCode
            3 -> productGroups.data?.getOrNull(2)?.entranceBizCode
            else -> null
        }
        // 对应的 key 请求成功后，进行后续处理，这里做个加载的校验
        if (currentKey != key || this.currentKey != key) return
        val additionalInfo = res.additionalInfo
        rootView?.findViewById<ImageView>(R.id.talnenix_vip__iv_vip_sub_merber_top)?.let { Glide.with(it).load(additionalInfo).into(it) }

        val banners = res.banners
        // Empty banners give 0. Otherwise the cached index is clamped: a missing key (-1) becomes
        // 0, and 5 with 3 banners becomes 2.
        val targetPos = if (banners.isEmpty()) 0 else {
            val rawIndex = codeCache[key] ?: -1
            val safeMax = banners.size - 1
            rawIndex.coerceIn(0, safeMax)
        }

        val bannerRv = rootView?.findViewById<RecyclerView>(R.id.talnenix_activity_top_banner_rv)
        // This is also true when the view is not found, because bannerRv?.adapter is then null; in
        // that case the banners are bound with 2 instead of being updated at targetPos.
        if (bannerRv?.adapter == null) {
            bannerAdapter2?.bindBanners(banners, 2)
        } else {
            bannerAdapter2?.updateBanners(banners, targetPos)
        }
    }

    /**
     * Returns -1 for an empty group. Otherwise the chosen index, together with position and the
     * group size, goes through pageHelper.pickSlot.
     */
    fun findDefaultProductPosition(position: Int, offerType: String, group: ProductListData): Int {
        if (group.data.isEmpty()) return -1

        val config = windowConfig
        val defaultProductSelections = config?.defaultProductSelections
        val defaultProductId = config?.defaultProductId

        // 优先方案：按 defaultProductSelections 查找默认商品
        if (defaultProductSelections != null) {
            // A missing defaultProductId is passed as an empty string; only a non-null index from
            // this lookup is used.
            val idx = ProductSelection.findDefaultProductIndex(
                defaultProductSelections,
                offerType,
                defaultProductId ?: "",
                group
            )
            // 只当 idx 有效时才使用此方案；否则继续降级
            if (idx != null) return pageHelper.pickSlot(position, group.data.size, idx)
        }

        // 降级方案：使用 preferred=1 的商品作为默认
        var finalIndex = group.data.indexOfFirst { it.preferred == 1 }
        // 如果没有 preferred 商品，使用索引 0
        if (finalIndex < 0) finalIndex = 0
        return pageHelper.pickSlot(position, group.data.size, finalIndex)
    }

    fun equalizeButtonWidths(vararg buttons: TextView) {
        // Buttons with empty text are skipped and keep their width; fewer than two remaining
        // buttons leave every width unchanged.
        val validButtons = buttons.filter { !it.text.isNullOrEmpty() }
        if (validButtons.size < 2) return

        // Used as the text size of the measuring Paint, not as a width.
        val widthPx = DimenConverter.dpToPxFloat(14.0f)
        val textPadding = DimenConverter.dpToPx(32)

        // Text is measured with a fresh Paint at DimenConverter.dpToPxFloat(14f), not with each button's own paint.
        val textWidth = validButtons.maxOf { button ->
            val text = button.text.toString()
            if (text.isEmpty()) 0f else Paint().apply {
                textSize = widthPx.toFloat()
            }.measureText(text)
        }.toInt()
        // Width is the widest text plus padding, capped at DimenConverter.dpToPx(140), then limited to an equal
        // share of the screen minus DimenConverter.dpToPx(52) per side. For example, with widthPixels 1080, DimenConverter.dpToPx(52)
        // = 156 and 3 buttons, the share is (1080 - 312) / 3 = 256.
        val desiredTextWidth = (textWidth + textPadding).coerceAtMost(DimenConverter.dpToPx(140))
        val maxFourth = (resources.displayMetrics.widthPixels - DimenConverter.dpToPx(52) * 2) / validButtons.size
        val equalWidth = minOf(desiredTextWidth, maxFourth)

        // Every remaining button gets the same width; requestLayout applies the changed layout
        // params.
        for (button in validButtons) {
            val params = button.layoutParams
            params.width = equalWidth
            button.requestLayout()
        }
    }

    fun startCountdown(millis: Long, tvDayDec: TextView, tvDay: TextView,  tvHour: TextView, tvMin: TextView, tvSecond: TextView) {
        // Cancelling first keeps two timers from writing to the same views.
        countDownTimer?.cancel()
        countDownTimer = null
        // Fills the views at once with the starting value, before the timer starts.
        updateCountdown(millis,tvDayDec, tvDay, tvHour, tvMin, tvSecond)
        countDownTimer = VipCountDownTimer(millis,this,tvDayDec, tvDay, tvHour, tvMin, tvSecond).start()
    }

    fun trackPromotionSwitch(item: ProductListData.ListData, isOn: Boolean) {
        val vtt = item.getActualPromotionInfo()
        val promotionTypeId = vtt?.promotionTypeId ?: -1
        windowConfig?.let { config ->
            val map = HashMap(config.pointArgs.customParams).apply {
                put("change_value", if (isOn) "on" else "off")
                put("tab_code", tabCode)
            }
            TalneNixAnalytics.trackEventWithDefaults(
                name = "vip_promotion_switch_change",
                channelId = config.pointArgs.traceId,
                params = map,
                sub_period = item.subPeriod,
                promotion_type_id = promotionTypeId,
                product_id = item.productId
            )
        }
    }

    fun submitProductAction(product: ProductListData.ListData) {
        val config = windowConfig ?: return
        // The callback runs before any analytics or payment work.
        config.vipWindowCallback?.onProductChanged(product)

        val promotionType = product.getActualPromotionInfo()?.promotionTypeId ?: -1

        // -1 means no promotion, and the key is then left as it is.
        if (promotionType != -1) {
            config.pointArgs.customParams["subscription_promotion_type"] = promotionType.toString()
        }
        config.pointArgs.customParams["tab_code"] = tabCode
        SubscribeAnalytics.reportPayClick(
            config.pointArgs.customParams,
            config.pointArgs,
            product,
            productGroup.data
        )

        // Only isRetain == 1 gives "1"; every other value gives "0".
        if (product.isRetain == 1) {
            cacheA["is_retain"] = "1"
        } else {
            cacheA["is_retain"] = "0"
        }
        cacheA["sub_period"] = product.subPeriod.toString()
        cacheA["product_type"] = product.productType.toString()
        cacheA["product_id"] = product.productId
        cacheA["touch_type"] = config.pointArgs.touch.toString()
        cacheA["function_id"] = config.pointArgs.functionId
        cacheA["material_id"] = config.pointArgs.materialId
        cacheA["location"] = config.pointArgs.location.toString()
        cacheA["source"] = config.pointArgs.source.toString()
        cacheA["business_trace_id"] = config.pointArgs.traceId
        // 埋点参数
        config.pointArgs.customParams.forEach { (key, value) -> cacheA[key] = value }
        config.pointArgs.transferData.forEach { (key, value) -> cacheA[key] = value }
        // 同步到 cache
        cache.apply {
            cacheA.forEach { (key, value) -> put(key, value) }
        }
        SubscribeAnalytics.putProductListParams(cacheA, productGroup.data)
        // ProductActionCallback receives the product and config so it can handle the payment
        // result for this product.
        val actionCallback: ProductActionCallback = ProductActionCallback(
            product,
            config,
            this
        )
        val payArgs = LanveBexPayHelper.PayArgs(
            activity = this,
            product = product,
            customParams = cacheA,
            transferData = cache,
            windowConfigSafe = config
        )
        LanveBexPayHelper.pay(payArgs, actionCallback, isRefreshTokenEveryAction = true, autoFetchGoogleIdToken = true)
    }

    /**
     * b.c takes the given value as is, while b.C is shown only for VISIBLE and collapsed
     * otherwise; INVISIBLE input therefore makes b.C GONE.
     */
    fun setCountdownVisibility(visibility: Int) {
        val isVisible = visibility == View.VISIBLE
        Log.d("VipPageDebug", "updateCountdownVisibility: show=$isVisible")

        binding?.c?.visibility = visibility
        binding?.C?.visibility = if (isVisible) View.VISIBLE else View.GONE
        refreshCountdownDisplay()
    }

    /**
     * Does nothing without a binding or after hideBannerViews has set isHidden.
     */
    fun refreshTopBanner() {
        val b = binding ?: return
        if (isHidden) return
        b.a.post(UpdateBannerHeightRunnable(this, b))
    }

    /**
     * Shared by every instance of this activity and kept for the life of the process, not per
     * screen.
     */
    companion object {
        /**
         * Entries 0 to 2 of its data supply the entrance biz codes for tabs 1 to 3.
         */
        var productGroups = EntranceCategoryConfigListByGroupData(null)
        var bannerItems: List<LanveBexBanner> = ArrayList()
        var tabCode = ""

        @SuppressLint("StaticFieldLeak")
        var windowConfig: TalneNixWindowConfigForServe? = null

        /**
         * Its data is sent with exposure, pay click and product list reports. Together with the
         * three lists below, it is scanned by bindProductText for explain2 text.
         */
        var productGroup = ProductListData()

        var memberProductGroup = ProductListData()

        var priceSelection = ProductListData()

        var periodSelection = ProductListData()

    }

}
