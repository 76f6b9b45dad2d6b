/*
 * Shows a bottom-sheet dialog for recharging a virtual currency: it lists up to six products,
 * shows the account balance, and starts a payment for the chosen product. show() stores the
 * caller's config, ids and callbacks in fields and asks TalneNix for the products. onViewCreated
 * reads those fields and productList to build the grid, the analytics map and the agreement area.
 * onItemEvent keeps the chosen product in selectedProduct and redraws the header and agreement
 * text. onClick then pays for that product using the same pointParams and transferData maps.
 */
package com.renvozo.library.mtsubxml.ui

import app.account.AccountServiceImpl

import dimen.DimenConverter
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import app.billing.util.GlobalPayDialogHelper
import app.billing.util.MeidouIconHelper
import app.billing.util.SubscribeAnalytics
import app.billing.util.setVisibleOrGone
import util.visible
import bindings.RechargeBinding
import com.bumptech.glide.Glide
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexPayHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.RechargeBottomDialogScriptCallback
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.ceil
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import api.model.ErrorData
import api.model.ProductListData
import api.model.ProductListData.ListData
import api.model.ProgressCheckData
import api.model.VirtualCurrencyBalanceData
import api.model.VirtualCurrencyBalanceReqData
import pricing.PriceFormatter
import app.recharge.RechargeItem
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.ViewHolderHandler
import lanvebex.BaseVipDialog
import weburl.SubUrlBuilder

/**
 * It is also the adapter's item listener and the click listener for its own buttons, so both
 * onItemEvent and onClick run on this instance.
 */
class RechargeFragment : BaseVipDialog(), RecyclerAdapter.OnItemEventListener, View.OnClickListener {

    /**
     * Used as the tag for the MtssLog calls in payDialogCallback.
     */
    val logTag = "RechargeMDFragment"
    /**
     * onViewCreated calls onStart on it and onDestroy calls onRelease; it stays null if show() was
     * given null.
     */
    var listener: Listener? = null

    /**
     * show() assigns a RechargeBottomDialogScriptCallback here, so that type must implement
     * ResultCallback; this file only calls onDispose on it.
     */
    var resultCallback: ResultCallback? = null

    /**
     * Maps an adapter view type to its holder class; only itemType is registered, mapped to
     * RechargeItem.
     */
    val itemTypes = SparseArray<Class<out ViewHolderHandler<*>>>()
    val itemType = 1
    val adapter = RecyclerAdapter()
    val items = ArrayList<ItemData<*>>(8)
    var config = TalneNixWindowConfigForServe()
    var productList = ProductListData()
    /**
     * Stays -1 until show() runs, and onViewCreated sends it to the balance request.
     */
    var accountId = -1L
    var showCloseIcon: Boolean = true
    var bizCode: String = ""
    var meidouEntityId: String = ""
    var meiyeEntityId: String = ""

    /**
     * onViewCreated replaces this with a copy of config.pointArgs.transferData, and each purchase
     * click merges every pointParams entry into it.
     */
    var transferData = ConcurrentHashMap<String, String>(16)
    var pointParams = ConcurrentHashMap<String, String>(16)
    /**
     * Starts as an empty ListData and is replaced only when onItemEvent gets a type 1 event for a
     * ListData item; the submit button pays for whatever this holds.
     */
    var selectedProduct: ListData = ListData()

    /**
     * Set in createContentView; every binding!! access below relies on the view having been
     * created.
     */
    var binding: RechargeBinding? = null

    /**
     * Created on the first product selection and reused for the agreement text after that.
     */
    var clickMovementMethod: ClickMovementMethod? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = RechargeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Must run before the view is created, because onViewCreated reads the config, ids and
     * showCloseIcon stored here. The call does not show the dialog directly; it ends by requesting
     * the products with a PayProgressCallback that holds this fragment.
     */
    fun show(
        activity: FragmentActivity,
        config: TalneNixWindowConfigForServe,
        listener: Listener?,
        bizCode: String,
        accountId: Long,
        resultCallback: RechargeBottomDialogScriptCallback?,
        showCloseIcon: Boolean,
        meidouEntityId: String = "",
        meiyeEntityId: String = ""
    ) {
        // 使用全局 Loading 逻辑初始化
        TalneNix.setCustomLoadingCallback(GlobalPayDialogHelper.listener)
        // The provider is created lazily on first use, so the `!!` below cannot fail, and its
        val account = AccountServiceImpl
        // The access token is handed to TalneNix before the product request below, so that request
        // runs for the current account.
        TalneNix.setUserIdAccessToken(account.accessToken())
        // The theme is passed through the arguments Bundle under "key_theme", read from
        // config.themePathInt.
        arguments = Bundle().apply {
            putInt("key_theme", config.themePathInt)
        }
        this.listener = listener
        this.resultCallback = resultCallback
        this.config = config
        this.accountId = accountId
        this.meidouEntityId = meidouEntityId
        this.meiyeEntityId = meiyeEntityId
        this.showCloseIcon = showCloseIcon
        this.bizCode = bizCode
        // The trailing true and the config's trace id go with the request, and the callback gets
        // this fragment, accountId, config and the activity.
        TalneNix.getMeiDouEntranceProducts(accountId, bizCode, PayProgressCallback(this, accountId, config, activity), true, traceId = config.pointArgs.traceId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the fragment is detached, none of the setup below runs: no click listeners, grid,
        // analytics or balance.
        val activity = activity ?: return
        dialog?.window?.let { window ->
            val typedValue = TypedValue()
            // Resolves the theme's mask colour, and the dialog window uses it as a solid
            // background.
            activity.theme.resolveAttribute(R.attr.talnenix_color_backgroundMaskOverlay, typedValue, true)
            window.setBackgroundDrawable(ColorDrawable(typedValue.data))
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (!showCloseIcon) {
            binding!!.backButton.visibility = View.INVISIBLE
        }
        binding!!.backButton.setOnClickListener(this)
        binding!!.submitLayout.setOnClickListener(this)
        binding!!.contentLayout.setOnClickListener(this)

        // The same picked icon value is passed to the adapter as placeholderText, with the mipmap
        // as the fallback icon in both places.
        val iconM = MeidouIconHelper.pickMeidouIconM(config)
        MeidouIconHelper.loadMeidouIcon(binding!!.meidouIcon, iconM, R.mipmap.talnenix_md_m_i)

        val products = productList.products
        // Two or four products get 2 columns, and any other count gets 3. For example, 4 products
        // form a 2×2 grid and 6 form 3×2, while 7 get 3 columns and still show only six items.
        if (products.size == 2 || products.size == 4) {
            binding!!.productRecycler.layoutManager = GridLayoutManager(activity, 2)
        } else {
            binding!!.productRecycler.layoutManager = GridLayoutManager(activity, 3)
        }
        itemTypes.put(itemType, RechargeItem::class.java)
        adapter.category = themeId
        adapter.placeholderText = iconM
        adapter.placeholderIcon = R.mipmap.talnenix_md_m_i
        adapter.handlerClasses = itemTypes
        adapter.listener = this
        adapter.setData(items)
        // The copies let later writes add keys without touching the config's maps.
        // ConcurrentHashMap rejects null values, so every value put below must be non-null.
        transferData = ConcurrentHashMap(config.pointArgs.transferData)
        pointParams = ConcurrentHashMap(config.pointArgs.customParams)
        pointParams["half_window_type"] = "3"
        pointParams["material_id"] = config.pointArgs.materialId
        pointParams["model_id"] = config.pointArgs.modelId
        pointParams["function_id"] = config.pointArgs.functionId
        pointParams["source"] = config.pointArgs.source.toString()
        pointParams["touch_type"] = config.pointArgs.touch.toString()
        pointParams["location"] = config.pointArgs.location.toString()
        pointParams["business_trace_id"] = config.pointArgs.traceId
        pointParams["activity"] = config.pointArgs.activity
        pointParams["business_trace_id"] = config.pointArgs.traceId
        // Custom params are written after the fixed keys, so they win on clashes. For example, a
        // custom "source" entry replaces the pointArgs.source value set above.
        config.pointArgs.customParams.forEach {
            pointParams[it.key] = it.value
        }

        listener?.onStart()

        SubscribeAnalytics.reportHalfWindowExposure(pointParams, config.pointArgs, null)
        // Only indices 0 to 5 are kept. return@forEachIndexed skips the rest, so each of the first
        // six products gets one price-exposure event and one grid item.
        products.forEachIndexed { index, data ->
            if (index > 5) {
                return@forEachIndexed
            }
            TalneNixAnalytics.trackEventWithDefaults("vip_recharge_halfwindow_price_exp", product_id = data.productId, customParams = pointParams)
            items += ItemData(data, itemType)
        }

        binding!!.productRecycler.adapter = adapter
        // isActive returns false, so the SDK holds the callback until the result is delivered. On
        // failure the count text keeps its current value.
        TalneNix.getVirtualCurrencyBalance(accountId, object : TalneNix.ResultCallback<VirtualCurrencyBalanceData> {
            override fun onSuccess(requestBody: VirtualCurrencyBalanceData) {
                // On success the count text shows total_amount; binding!! here assumes the view
                // still exists when the result arrives.
                binding!!.countText.text = requestBody.total_amount.toString()
            }

            override fun onFailure(error: ErrorData) {
            }

            override fun isActive(): Boolean {
                return false
            }
        }, config.pointArgs.traceId, VirtualCurrencyBalanceReqData(meidouEntityId, meiyeEntityId))

        // These hold the widest badge text and the widest agreement text across the shown
        // products; a width of 0 means no product had that text.
        var productRecyclerAgreementMaxWidth = 0F
        var productRecyclerExplainMaxWidth = 0F

        // Uses the same six-product limit as the grid, so hidden products do not affect the
        // sizing.
        for ((index, data) in products.withIndex()) {
            if (index > 5) {
                continue
            }
            // 有角标得副标题。
            val widthBadge = data.bottomExplain?.let {
                if (it.explain.isNullOrEmpty()) {
                    0F
                } else {
                    getTextWidth(it.explain!!, 12f)
                }
            } ?: 0f
            if (productRecyclerExplainMaxWidth < widthBadge && widthBadge > 0) {
                productRecyclerExplainMaxWidth = widthBadge
            }
            // 有协议文字跟角标。
            val noticeText =
                data.checkBox.explain.takeIf { it.isNotEmpty() }?.let {
                    it + "," + data.assistDesc
                } ?: ""

            val width = getTextWidth(noticeText, 12f)
            if (productRecyclerAgreementMaxWidth < width && width > 0f) {
                productRecyclerAgreementMaxWidth = width
            }
        }
        if (productRecyclerAgreementMaxWidth == 0f) {
            binding!!.agreementText.visibility = View.GONE
        }
        // The badge area gets one 17dp line per screen width of the widest badge text. For
        // example, 1500px on a 1080px-wide screen gives ceil(1.39) = 2 lines, so 34dp.
        if (productRecyclerExplainMaxWidth == 0f) {
            binding!!.agreementLayout.visibility = View.GONE
        } else {
            binding!!.agreementLayout.visibility = View.VISIBLE
            val layoutParams = binding!!.agreementLayout.layoutParams
            layoutParams.height =
                DimenConverter.dpToPx(17) * ceil((productRecyclerExplainMaxWidth / binding!!.productRecycler.resources.displayMetrics.widthPixels).toDouble())
                    .toInt()
        }
        // The inner layout is hidden only when neither badge text nor agreement text exists for
        // any shown product.
        if (productRecyclerAgreementMaxWidth == 0f && productRecyclerExplainMaxWidth == 0f) {
            binding!!.agreementInnerLayout.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both callbacks are told when the fragment is destroyed, not when it is dismissed.
        resultCallback?.onDispose()
        listener?.onRelease()
    }

    /**
     * The card that was last clicked. onItemEvent resets it to unselected styling before recording
     * the new card.
     */
    var selectedCard: GradientStrokeLayout? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.talnenix_md_recharge_back -> {
                dismiss()
            }

            // pointParams keeps the product_type and product_id written here, so later events from
            // this dialog carry them too. The merge into transferData happens before the pay call
            // so the payment receives all the analytics keys.
            R.id.talnenix_vip__ll_vip_sub_product_submit -> {
                // 购买
                val product = selectedProduct
                // 使用全局 Loading 逻辑初始化
                TalneNix.setCustomLoadingCallback(GlobalPayDialogHelper.listener)
                // Makes the global pay loading show and hide go through payDialogCallback, which
                // uses this fragment's loading dialog.
                GlobalPayDialogHelper.registerCallback(payDialogCallback)
                pointParams["product_type"] = "4"
                pointParams["product_id"] = product.productId
                pointParams.forEach {
                    transferData[it.key] = it.value
                }
                SubscribeAnalytics.reportPayClick(pointParams, config.pointArgs, product, null)
                // The pay-click report is sent even when the fragment is detached, but the payment
                // is skipped.
                val activity = this.activity ?: return
                LanveBexPayHelper.pay(
                    payArgs = LanveBexPayHelper.PayArgs(
                        activity = activity,
                        productData = product,
                        staticsParams = pointParams,
                        transferData = transferData,
                        talneNixWindowConfig = config
                    ),
                    callback = PayResultCallback(activity, this, product),
                    isOneTimeProduct = false,
                    isLifeTimeProduct = true,
                )
            }

            // Opens a web page built from the two entity ids, the app id and the dark-mode flag,
            // using the config's theme.
            R.id.talnenix_md_recharge_ll -> {
                SubSimpleWebActivity.SubSimpleWebLauncher.start(
                    requireContext(),
                    config.themePathInt,
                    SubUrlBuilder.buildUrl(
                        meiyeEntityId,
                        meidouEntityId,
                        config.appId,
                        config.isDarkModel
                    ),
                    true
                )
            }
        }
    }

    /** Width in pixels of [text] drawn at [textSizeSp]. */
    fun getTextWidth(text: String, textSizeSp: Float): Float {
        val paint = TextPaint()
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, resources.displayMetrics)
        return paint.measureText(text)
    }

    /**
     * Uses this fragment's activity rather than the Context passed in. onShow logs at level 4 and
     * shows nothing when detached, and onDismiss is a no-op in that case.
     */
    val payDialogCallback = object : TalneNix.PayDialogCallback {
        override fun onShow(activity: Context) {
            MtssLog.info(logTag, "showPayDialog")
            val ac: FragmentActivity = this@RechargeFragment.activity ?: run {
                MtssLog.log(4, logTag, null, "unknown ac=${this@RechargeFragment.activity}")
                return
            }
            LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(ac, config.themePathInt)
        }

        override fun onDismiss(activity: Context) {
            MtssLog.info(logTag, "dismissPayDialog")
            this@RechargeFragment.activity?.run {
                LanveBexLoadingDialog.LoadingDialogHelper.hide(this)
            }
        }
    }

    /**
     * Only event type 1 carrying a ListData is handled; every other event is ignored. A selection
     * updates selectedProduct, logs a click event and redraws the header, badge and agreement
     * text.
     */
    override fun onItemEvent(type: Int, position: Int, data: ItemData<*>, view: Any?) {
        val oData = data.data
        if (type == 1) {
            when (oData) {
                is ListData -> {
                    selectedProduct = oData
                    TalneNixAnalytics.trackEventWithDefaults("vip_recharge_halfwindow_price_click", product_id = oData.productId, customParams = pointParams)

                    binding!!.apply {
                        titleText.text = PriceFormatter.formatPrice(oData)
                        val subtitle = PriceFormatter.formatSubtitle(oData)
                        subtitleText.text = subtitle
                        subtitleText.setVisibleOrGone(subtitle.isNotEmpty())
                        // 副标题
                        val badgeTextValue = oData.bottomExplain?.explain
                        // The badge is hidden only when explain is present but empty. When
                        // bottomExplain or its explain is null, the gift image still shows and the
                        // badge text is set to null.
                        if (badgeTextValue != null && badgeTextValue.isEmpty()
                        ) {
                            // 如果explain存在,但是没数据,暂时不显示角标UI
                            badgeText.text = ""
                            giftImage.visibility = View.GONE
                        } else {
                            giftImage.visibility = View.VISIBLE
                            Glide.with(giftImage).load(config.giftImage1).into(giftImage)
                            badgeText.text = oData.bottomExplain?.explain
                        }
                        // && binds tighter than ||, so the line is hidden either when the badge
                        // explain is present but empty, or when the checkbox explain is empty.
                        agreementLine.visibility =
                            if (badgeTextValue != null && badgeTextValue.isEmpty() || oData.checkBox.explain.isEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        // 协议/勾选
                        agreementText.run {
                            val formatText = PriceFormatter.formatLinkText(oData)
                            val aidAgreements = if (oData.assistDesc.isNotEmpty()) {
                                ",${oData.assistDesc}"
                            } else {
                                ""
                            }
                            // When the rights count is non-empty, the checkbox explain is used.
                            // Otherwise the formatted check text is used only if PriceFormatter
                            // says rights are shown, else "".
                            val showMeidouRight = if (oData.meidouRights.count.isNotEmpty()) {
                                oData.checkBox.explain
                            } else {
                                if (PriceFormatter.isMeidouRightsShown(oData)) {
                                    PriceFormatter.formatCheckText(oData)
                                } else {
                                    ""
                                }
                            }
                            val fullText = showMeidouRight.plus(aidAgreements)
                            // 填充完整文本
                            val spannableStringBuilder = SpannableStringBuilder(fullText)
                            // 查找点击文本索引
                            val start = fullText.indexOf(formatText)
                            val end = start + formatText.length
                            if (start >= 0 && end <= spannableStringBuilder.length) {
                                // 设置超链接文本颜色
                                val typedValue = TypedValue()
                                context!!.theme.resolveAttribute(R.attr.talnenix_color_contentMeidouLink, typedValue, true)
                                val color = typedValue.data

                                spannableStringBuilder.setSpan(
                                    ForegroundColorSpan(color),
                                    start,
                                    end,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                                // 设置点击文本可跳转
                                val serviceAgreementSpan =
                                    ServiceAgreementSpan2(context!!, this@RechargeFragment, oData)
                                // The clickable span covers the same range as the colour, so only
                                // the link text responds to taps.
                                spannableStringBuilder.setSpan(serviceAgreementSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            }
                            this.text = spannableStringBuilder
                            // Resets any scroll left from the previously selected product's text.
                            scrollTo(0, 0)
                            var method = clickMovementMethod
                            if (method == null) {
                                method = ClickMovementMethod()
                                clickMovementMethod = method
                            }
                            movementMethod = method
                            visible()
                        }
                    }
                    (view as? GradientStrokeLayout)?.let {
                        // Runs only when the clicked view is a GradientStrokeLayout. The previous
                        // card goes back to unselected, a 1dp stroke, stroke model 1 and the
                        // secondary price colour before the clicked card is recorded.
                        selectedCard?.isSelected = false
                        selectedCard?.setStrokeWidth(DimenConverter.dpToPxFloat(1.0f))
                        selectedCard?.setStrokeModel(1)
                        selectedCard?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price)?.apply {
                            val typedValue = TypedValue()
                            context.theme.resolveAttribute(R.attr.talnenix_color_contentPricePackageSecondary, typedValue, true)
                            this.setTextColor(typedValue.data)
                        }

                        selectedCard = it
                    }
                }
            }
        }
    }

    /**
     * This file calls only onDispose, from onDestroy; onSuccess and onFailure are not called here.
     */
    interface ResultCallback {
        fun onSuccess(progressData: ProgressCheckData)
        fun onFailure(errorData: ErrorData)
        fun onDispose()
    }

    /**
     * 展示界面监听
     */
    interface Listener {

        /**
         * Every member has an empty default body, so implementers override only what they need.
         * This file calls only onStart and onRelease.
         */
        fun onError(errorData: ErrorData) {
        }

        /**
         * 开始展示页面
         */
        fun onStart() {}

        /**
         * Not called anywhere in this file.
         */
        fun onRetry() {}

        /**
         * 界面销毁
         */
        fun onRelease() {}
    }
}
