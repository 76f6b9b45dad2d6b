/*
 * Shows a half-window dialog that lists recharge products, lets the user pick one and starts
 * payment for the picked product. Callers set config, productList, appId, title, count and the
 * entity ids before the view is created, because onViewCreated reads them to build the list, the
 * analytics parameters and the balance request. Taps on list items arrive through onItemEvent,
 * which stores the chosen product in selectedProduct and refreshes the price, subtitle and footer
 * texts. The submit click in onClick then reads selectedProduct and pointParams to report the
 * click and hand a PayArgs to LanveBexPayHelper.pay. onDestroy tells webScriptSession that the
 * dialog has closed.
 */
package com.renvozo.library.mtsubxml.ui

import dimen.DimenConverter
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.util.set
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexPayHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.script.RechargeDialogClosedCallback
import com.renvozo.library.mtsubxml.h5.script.ScriptPlaceholder
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout

import subscription.config.TalneNixConfig
import app.talnenix.binding.MemberCenterBinding
import app.logging.TalneNixAnalytics
import api.model.ErrorData
import api.model.ProductListData
import api.model.VirtualCurrencyBalanceData
import api.model.VirtualCurrencyBalanceReqData
import pricing.PriceFormatter
import app.recharge.IabRechargeItem
import app.recharge.RechargeItemDelegate
import recycler.ItemData
import recycler.RecyclerAdapter
import recycler.RecyclerAdapter.OnItemEventListener
import recycler.ViewHolderHandler
import app.billing.util.MeidouIconHelper
import app.billing.util.SubscribeAnalytics
import app.billing.util.setVisibleOrGone
import com.bumptech.glide.Glide
import util.visible
import lanvebex.BaseVipDialog

import java.util.concurrent.ConcurrentHashMap

class MyRechargeDialogFragment : BaseVipDialog(), View.OnClickListener, OnItemEventListener {

    /**
     * Assigned in createContentView; onViewCreated and onItemEvent use it, so both need
     * createContentView to have run first.
     */
    private lateinit var binding:MemberCenterBinding
    val logTag = "MYRechargeFragment"
    /**
     * One view type is used for every row: it is the key in holderClassMap and the type given to
     * each ItemData, so each mode binds all rows with one holder class.
     */
    private val itemViewType = 1
    private val holderClassMap = SparseArray<Class<out ViewHolderHandler<*>>>()
    private val adapter = RecyclerAdapter()
    private val items = ArrayList<ItemData<*>>(8)
    /**
     * The price card that was selected last; the next selection resets its stroke and price color
     * before it is replaced.
     */
    private var selectedPriceLayout: GradientStrokeLayout? = null
    /**
     * The cart row that was selected last; the next selection clears its checkbox icon before it
     * is replaced.
     */
    private var selectedCartItem: LinearLayoutCompat? = null
    var config:TalneNixWindowConfigForServe = TalneNixWindowConfigForServe()
    var productList = ProductListData()
    private var linkMovementHandler: ClickMovementMethod? = null
    var appId = -1L
    var title = ""
    var count:Int = 0
    /**
     * Starts empty and is replaced in onViewCreated by a copy of config.pointArgs.transferData; on
     * submit it also receives every pointParams entry.
     */
    private var transferDataMap = ConcurrentHashMap<String, String>(16)
    /**
     * Analytics parameters sent with every exposure, click and pay event; replaced in
     * onViewCreated, then given product_type and product_id on submit.
     */
    private var pointParams = ConcurrentHashMap<String, String>(16)
    internal var payCallback: ScriptPlaceholder? = null
    /**
     * Holds a default ListData until a price item is tapped, so a submit before any tap pays with
     * that default product.
     */
    private var selectedProduct: ProductListData.ListData = ProductListData.ListData()
    var bizCode: String = ""
    var webScriptSession: RechargeDialogClosedCallback? = null
    var meidouEntityId: String = ""
    var meiyeEntityId: String = ""

    override fun onItemEvent(
        eventCode: Int,
        position: Int,
        itemData: ItemData<*>,
        sender: Any?
    ) {
        // Only event code 1 is handled; any other code is ignored. Data that is not a ListData
        // returns before any state or view changes.
        when (eventCode) {
            1 -> {
                val product = itemData.data
                if (product !is ProductListData.ListData) {
                    return
                }

                selectedProduct = product
                TalneNixAnalytics.trackEventWithDefaults(
                    "vip_recharge_halfwindow_price_click",
                    product_id = product.productId,
                    customParams = pointParams,
                )

                binding.noteText.text = PriceFormatter.formatPrice(product)

                val subtitle = PriceFormatter.formatSubtitle(product)
                binding.marqueeText.text = subtitle
                binding.marqueeText.setVisibleOrGone(subtitle.isNotEmpty())
                // In disabled mode the footer shows only assistDesc, and becomes invisible rather
                // than gone when it is empty, so the layout keeps its space.
                if (TalneNixConfig.disabled) {
                    if (product.assistDesc.isEmpty()) {
                        binding.footerText.isInvisible = true
                    } else {
                        binding.footerText.isVisible = true
                        binding.footerText.text = product.assistDesc
                    }
                } else {
                    val footerText = PriceFormatter.formatLinkText(product)
                    // A non-empty assistDesc is joined with a leading comma, so headText "Get 100"
                    // and assistDesc "valid 30 days" give "Get 100,valid 30 days".
                    val assistDesc = if (product.assistDesc.isNotEmpty()) "," + product.assistDesc else ""
                    // The first matching case wins: a non-empty meidouRights.count uses the
                    // checkbox explain text even when isMeidouRightsShown would also be true.
                    val headText = when {
                        product.meidouRights.count.isNotEmpty() -> {
                            product.checkBox.explain
                        }
                        PriceFormatter.isMeidouRightsShown(product) -> {
                            PriceFormatter.formatCheckText(product)
                        }
                        else -> {
                            ""
                        }
                    }

                    val footerTextString = "$headText$assistDesc"
                    val spanFooterText = SpannableStringBuilder(footerTextString)

                    // Highlight the link text inside the footer and make it clickable
                    val startIndex = footerTextString.indexOf(footerText)
                    val endIndex = startIndex + footerText.length

                    // indexOf returns -1 when the link text is absent, and then no color or click
                    // span is added and the plain text is shown.
                    if (startIndex >= 0 && endIndex <= spanFooterText.length) {
                        val typedValue = TypedValue()
                        // The link color is read from the theme, so it follows whichever theme the
                        // footer view's context uses.
                        binding.footerText.context.theme.resolveAttribute(R.attr.talnenix_color_contentMeidouLink, typedValue, true)
                        spanFooterText.setSpan(
                            ForegroundColorSpan(typedValue.data),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        spanFooterText.setSpan(
                            ServiceAgreementSpan(binding.footerText.context, this, product),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                    }

                    binding.footerText.text = spanFooterText
                    // Resets any scroll left over from the previous product's longer text.
                    binding.footerText.scrollTo(0, 0)

                    // One ClickMovementMethod is created on the first selection and reused on
                    // later ones.
                    val movementMethod = linkMovementHandler
                        ?: ClickMovementMethod().also { linkMovementHandler = it }
                    binding.footerText.movementMethod = movementMethod
                    binding.footerText.visible()
                }

                // Resets the old card to the unselected look (1dp stroke, stroke model 1,
                // secondary price color) and remembers the sender; the new card's own styling is
                // not changed here.
                if (sender is GradientStrokeLayout) {
                    selectedPriceLayout?.isSelected = false
                    selectedPriceLayout?.setStrokeWidth(DimenConverter.dpToPxFloat(1f))
                    selectedPriceLayout?.setStrokeModel(1)
                    selectedPriceLayout?.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_product_total_price)?.run {
                        val typedValue = TypedValue()
                        context.theme.resolveAttribute(
                            R.attr.talnenix_color_contentPricePackageSecondary,
                            typedValue,
                            true
                        )
                        setTextColor(typedValue.data)
                    }
                    selectedPriceLayout = sender
                }

                if (sender is LinearLayoutCompat) {
                    selectedCartItem?.isSelected = false
                    // Clears the previous row's checkbox icon text and selected flag; the sender
                    // row is only stored.
                    selectedCartItem?.findViewById<FontIconView>(R.id.talnenix_md_scart_item_checkbox)?.run {
                        this.text = null
                        this.isSelected = false
                    }
                    selectedCartItem = sender
                }
            }
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = inflater.inflate(R.layout.talnenix_my_recharge,container,false)
        this.binding = MemberCenterBinding.bind(binding)
        return binding
    }


    /**
     * A null view is ignored. Close icon and root container dismiss, and the submit button starts
     * payment.
     */
    override fun onClick(view: View?) {
        view?.let {
            when(it.id) {
                R.id.talnenix_vip__iv_vip_sub_close -> {
                   dismiss()
                }
                R.id.talnenix_vip__ll_vip_sub_product_submit -> {
                    val product = selectedProduct
                    // product_type and product_id are written into pointParams first, so the copy
                    // into transferDataMap below carries them too; keys present in both maps take
                    // the pointParams value.
                    pointParams["product_type"] = "4"
                    pointParams["product_id"] = product.productId
                    pointParams.forEach { (key, value) ->
                        transferDataMap[key] = value
                    }
                    SubscribeAnalytics.reportPayClick(
                        pointParams,
                        config.pointArgs,
                        product,
                        null,
                    )

                    // Payment starts only when findFragmentActivity returns non-null. Its result
                    // is passed as the from argument.
                    this.findFragmentActivity()?.run {
                        // Inside run, this is the activity found for the fragment, while the
                        // callback gets the fragment itself.
                        val payArgs = LanveBexPayHelper.PayArgs(
                            activity = this,
                            productData = product,
                            staticsParams = pointParams,
                            transferData = transferDataMap,
                            talneNixWindowConfig = config,
                        )
                        // The flags mark the purchase as lifetime rather than one-time.
                        LanveBexPayHelper.pay(payArgs, RechargeCallback(this@MyRechargeDialogFragment), isOneTimeProduct = false, isLifeTimeProduct = true)
                    }

                }

                R.id.talnenix_md_scart_main_container_rl -> {
                    dismiss()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so webScriptSession hears of the close only after the base
        // dialog's own teardown.
        webScriptSession?.onClosed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no activity the method returns here, leaving listeners, list, texts and analytics
        // unset.
        val activity = activity ?: return
        //设置背景Dialog

        dialog?.window?.let { win ->
            val typedValue = TypedValue()
            activity.theme.resolveAttribute(
                R.attr.talnenix_color_backgroundMaskOverlay,
                typedValue,
                true
            )
            // The window background is the theme's mask overlay color, which tints the area behind
            // the dialog content.
            win.setBackgroundDrawable(ColorDrawable(typedValue.data))
        }

        binding.backgroundLayout.setOnClickListener(this)
        binding.closeIcon.setOnClickListener(this)
        binding.rootLayout.setOnClickListener(this)

        // Disabled mode uses a vertical list of IabRechargeItem rows with a spacer and a different
        // button background. Otherwise rows are RechargeItemDelegate cards in a horizontal list
        // spaced by 16dp.
        if (TalneNixConfig.disabled) {
            binding.priceContainer.isVisible = false
            binding.descriptionText.isVisible = true
            holderClassMap[itemViewType] = IabRechargeItem::class.java
            binding.recyclerList.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            binding.spacer.isVisible = true
            binding.buttonContainer.setBackgroundResource(R.drawable.talnenix_md_bg_sub)
        } else {
            holderClassMap[itemViewType] = RechargeItemDelegate::class.java
            binding.descriptionText.isVisible = false
            binding.priceContainer.isVisible = true
            binding.spacer.isVisible = false
            binding.recyclerList.layoutManager = LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false)
            binding.recyclerList.addItemDecoration(HorizontalSpaceItemDecoration(DimenConverter.dpToPxFloat(16f), DimenConverter.dpToPxFloat(0f), true, false))
        }

        val attachMobileMIcon = MeidouIconHelper.pickMeidouIconM(config)
        adapter.category = themeId
        adapter.placeholderText = attachMobileMIcon
        adapter.placeholderIcon = R.mipmap.talnenix_md_m_i
        adapter.handlerClasses = holderClassMap
        adapter.listener = this
        // items is still empty here; it is filled in the product loop below, before the adapter is
        // attached to the RecyclerView.
        adapter.setData(items)

        // Both maps are rebuilt as copies, so later writes never change the maps held by
        // config.
        transferDataMap = ConcurrentHashMap(config.pointArgs.transferData)
        pointParams = ConcurrentHashMap(config.pointArgs.customParams)

        // These fixed keys are written before customParams is applied again below.
        pointParams["half_window_type"] = "3"
        pointParams["material_id"] = config.pointArgs.materialId
        pointParams["model_id"] = config.pointArgs.modelId
        pointParams["function_id"] = config.pointArgs.functionId
        pointParams["source"] = config.pointArgs.source.toString()
        pointParams["touch_type"] = config.pointArgs.touch.toString()
        pointParams["location"] = config.pointArgs.location.toString()
        pointParams["activity"] = config.pointArgs.activity
        pointParams["business_trace_id"] = config.pointArgs.traceId
        // Applying customParams again lets its values replace the fixed keys above: if
        // customParams maps "source" to "banner", pointParams ends with "banner" instead of
        // config.pointArgs.source.
        config.pointArgs.customParams.forEach { entry ->
            pointParams[entry.key] = entry.value
        }

        SubscribeAnalytics.reportHalfWindowExposure(pointParams,config.pointArgs, null)

        // Each product sends one exposure event and adds one row, in list order.
        productList.products.forEach {listItem ->
            TalneNixAnalytics.trackEventWithDefaults(
                "vip_recharge_halfwindow_price_exp",
                product_id = listItem.productId,
                customParams = pointParams
            )
            items.add(ItemData(listItem,itemViewType))
        }
        // Only in disabled mode, and only with seven or more products, is the vertical list capped
        // at 390dp.
        if (productList.products.size > 6 &&  TalneNixConfig.disabled) {
            binding.recyclerList.layoutParams.height = DimenConverter.dpToPx(390)
        }
        binding.recyclerList.adapter = adapter

        // titleText shows count and priceText shows title.
        binding.titleText.text = count.toString()
        binding.priceText.text = title
        // A null meidouIconL is passed as an empty string, with the local mipmap as the fallback
        // icon.
        MeidouIconHelper.loadMeidouIcon(binding.iconImage, config.meidouIconL ?: "", R.mipmap.talnenix_md_l_i)

        Glide.with(binding.avatarImage).load(config.headBackgroundImageForMYWindows).into(binding.avatarImage)
        TalneNix.getVirtualCurrencyBalance(appId, object : TalneNix.ResultCallback<VirtualCurrencyBalanceData> {
            // The balance text comes from the talnenix_credits_left format string filled with
            // total_amount. A failure changes nothing, so the subtitle keeps its layout text.
            override fun onSuccess(requestBody: VirtualCurrencyBalanceData) {
                val totalAmount = requestBody.total_amount
                binding.subtitleText.text = String.format(
                    TalneNixConfig.context?.resources?.getString(R.string.talnenix_credits_left).toString(),
                    totalAmount
                )
            }

            override fun onFailure(error: ErrorData) {
            }

            // This callback reports false from isActive.
            override fun isActive(): Boolean {
                return false
            }

        }, config.pointArgs.traceId, VirtualCurrencyBalanceReqData(meidouEntityId, meiyeEntityId))

        // These track the widest bottom explanation and the widest checkbox text, each measured
        // with a Paint whose text size comes from DimenConverter.dpToPxFloat(12f).
        var maxCheckBoxTextWidth = 0f
        var maxTextWidth = 0f
        // Products with no bottomExplain, or with an empty explain or checkbox text, add nothing,
        // so each maximum stays 0 when no product has that text. Widths 40 and 55 leave the
        // maximum at 55.
        productList.products.forEachIndexed { index, listItem ->
            listItem.bottomExplain?.let { explainData ->
                val bottomExplain = explainData.explain
                if (bottomExplain != null && bottomExplain.isNotEmpty()) {
                    val textWidth =
                        if (TextUtils.isEmpty(bottomExplain)) 0f else Paint().apply {
                            textSize = DimenConverter.dpToPxFloat(12f)
                        }.measureText(bottomExplain)

                    if (maxTextWidth < textWidth) {
                        maxTextWidth = textWidth
                    }
                }
            }
            val tempText = listItem.checkBox.explain
            if (tempText.isNotEmpty()) {
                val textWidth =
                    if (TextUtils.isEmpty(tempText)) 0f else Paint().apply {
                        textSize = DimenConverter.dpToPxFloat(12f)
                    }.measureText(tempText)

                if (maxCheckBoxTextWidth < textWidth) {
                    maxCheckBoxTextWidth = textWidth
                }
            }

        }
    }
}
