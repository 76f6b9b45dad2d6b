/*
 * Builds and shows a retention dialog from one retain-popup record. It themes the window, inflates
 * the layout, fills in product and promotion text, and either binds banners through a controller
 * or loads a background image. It also sizes the content container with fixed dp steps plus text
 * measurements, and reports exposure events. The positive button dismisses the dialog and hands
 * the retained product list to the configured payment window. The cancel path reports the click,
 * calls the callback and dismisses; every dismiss releases any banner controller that show
 * created.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import binding.RetentionViewBinding
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.LanveBexBannerController
import app.dialog.LifecycleSecureDialog
import app.logging.TalneNixAnalytics
import api.model.ProductListData
import api.model.ProductListsData
import subscription.config.TalneNixConfig
import app.billing.util.ActionClickableSpan
import app.billing.util.LinkSpans
import app.billing.util.RetentionClickReporter
import app.billing.util.SubscribeAnalytics
import java.util.HashMap

/**
 * retentionInfo.retain_product_list must hold at least one item, because show and onCancelClick
 * read index 0 without a check. When selectedProduct is null, the first retained product stands in
 * for it in the payment click and in analytics.
 */
internal class PaymentRetentionDialog(
    private val activity: FragmentActivity,
    private val config: TalneNixWindowConfigForServe,
    private val callback: PaymentRetentionHelper.PaymentCallback,
    private val selectedProduct: ProductListData.ListData?,
    private val retentionInfo: ProductListsData.RetainPopup // 挽留弹窗数据
) : LifecycleSecureDialog(activity, config.themePathInt) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** 统一释放旧控制器 */
    override fun dismiss() {
        // Because the field is nulled right after release, a second dismiss from another button
        // finds null and skips the release call.
        retentionController?.release()
        retentionController = null
        super.dismiss()
    }

    /**
     * Each call rebuilds the whole content view. Window flags and colors are set before
     * super.show, and the content is set later by setContentView.
     */
    override fun show() {
        val window = window
        if (window != null) {
            // ✦1. 底部导航栏
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // The resolved data is used directly as the navigation bar color, so the attribute is
            // expected to resolve to a color value.
            val tv = TypedValue()
            activity.theme.resolveAttribute(R.attr.talnenix_color_backgroundPrimary, tv, true)
            window.navigationBarColor = tv.data

            // ✦2. 窗口背景 ＋设置遮罩层颜色
            // 从当前 view 拿到带主题的 context
            val ctx: Context = context
            // 声明一个 TypedValue 用于保存解析后的值
            val typedValue = TypedValue()
            // 在主题中解析自定义属性，获得对应的 TypedValue（true 表示 resolveRefs）
            ctx.theme.resolveAttribute(
                R.attr.talnenix_color_backgroundMaskOverlay,
                typedValue,
                true
            )
            // 从 TypedValue 中拿到颜色数值（Int）
            val colorForBg = typedValue.data
            // toDrawable wraps the mask-overlay color int in a ColorDrawable, so the dialog window
            // background becomes that color.
            window.setBackgroundDrawable(colorForBg.toDrawable())
        }
        super.show()

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating through a clone of the inflater that carries config.themePathInt makes the
        // layout's theme attributes resolve against that theme. A null root with attach false
        // keeps the view detached until setContentView.
        val themeContextWrapper = ContextThemeWrapper(context, config.themePathInt)
        val viewBinding = RetentionViewBinding.inflate(
            layoutInflater.cloneInContext(themeContextWrapper),
            null,
            false
        )
        val btnClose = viewBinding.btnClose
        val btnClose2 = viewBinding.btnClose2
        val btnPositive = viewBinding.btnPositive
        val ivProtocolAgreement = viewBinding.talnenixVipIvVipProtocolAgreement
        val tvProtocolAgreement = viewBinding.talnenixVipTvVipProtocolAgreement
        val tvMessage = viewBinding.tvDialogMessage
        val productName: AppCompatTextView = viewBinding.talnenixVipTvLanveBexManagerGiftTitle
        val lanveBexGiftDay = viewBinding.talnenixVipTvLanveBexManagerGiftDay
        val lanveBexGiftNum: MarqueeTextView = viewBinding.talnenixVipTvLanveBexManagerGiftNum
        val lanveBexGiftSign = viewBinding.talnenixVipTvLanveBexManagerGiftSign
        val tvLanveBexManagerSubTitle = viewBinding.tvDialogTitle
        val lanveBexManagerVipInfoLl = viewBinding.talnenixVipTvLanveBexManagerSubTitle
        val lanveBexRetentionLl = viewBinding.talnenixVipLanveBexRetentionLl
        val retentionTagLl = viewBinding.talnenixVipLanveBexRetentionTagTvLl
        val retentionTagTv = viewBinding.talnenixVipLanveBexRetentionTagTv
        val ivRetentionBanner: RecyclerView = viewBinding.retentionBannerRv

        // tempProduct, the first retained product, drives the name, tag, subtitle and price views.
        // displayProduct, which prefers the selected product, drives the payment click and the
        // half-window analytics.
        val tempProduct = retentionInfo.retain_product_list[0]
        val displayProduct = selectedProduct ?: tempProduct

        val typedArray = lanveBexRetentionLl.context.obtainStyledAttributes(
            intArrayOf(R.attr.talnenix_radius_radiusPopUpDialog_radis)
        )
        try {
            // 取出 index 0 对应的 dimension（单位是 px）
            // 如果找不到，就用 0f 作为默认值
            val radiusPx = typedArray.getDimensionPixelSize(0, 0).toFloat()
            // 如果确实拿到了有效值，才去设置圆角、裁剪
            if (radiusPx > 0f) {
                // The outline is rebuilt from the view's current width and height, so the rounded
                // clip follows later height changes made below.
                lanveBexRetentionLl.clipToOutline = true
                lanveBexRetentionLl.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, radiusPx)
                    }
                }
            }
        } finally {
            // 一定要回收 TypedArray
            typedArray.recycle()
        }

        // 用于拼接弹窗高度的
        var dialogHeight = DimenConverter.dpToPx(256)
        btnPositive.setOnClickListener {
            // Dismissing first releases the banner controller before the payment window opens. A
            // null lanveBexPaymentWindow makes the click only close the dialog.
            dismiss()
            // The full retained list is passed as the product array, with displayProduct marked as
            // the clicked item and no fast-pay period.
            config.lanveBexPaymentWindow?.launchClickProduct(
                context = activity,
                productArray = retentionInfo.retain_product_list,
                clickProduct = displayProduct,
                fastPayPeriod = null,
                pointArgs = config.pointArgs,
                popupCode = retentionInfo.retain_popup_code,
                triggerTiming = retentionInfo.trigger_timing,
                operation = retentionInfo.operationInfo
            )
        }

        // This close path only dismisses. btnClose2 goes through onCancelClick instead, which also
        // reports the click and calls callback.onCancel.
        val listener = View.OnClickListener { // 点击关闭窗
            dismiss()
        }
        btnClose.setOnClickListener(listener)
        btnClose2.setOnClickListener {
            onCancelClick()
        }

        // ===== 分步递增高度 =====
        if (retentionInfo.banner_material_list != null) {
            // Banners add DimenConverter.dpToPx(116) on top of the base height.
            dialogHeight = dialogHeight.plus(DimenConverter.dpToPx(116))
            // Any non-null banner list takes this branch, an empty one included, so it still adds
            // the banner height and creates a controller.
            ivRetentionBanner.isVisible = true
            retentionController = LanveBexBannerController(
                ivRetentionBanner,
                activity,
                null,
                config.vipWindowCallback,
                config.pointArgs
            )

            // 构造 LanveBexBanner 列表
            val bannerList = mutableListOf<LanveBexBanner>()
            retentionInfo.banner_material_list?.forEach { bannerApi ->
                // 类型为 1 时以 jsonUrl 作为图片地址
                var imageUrl = bannerApi.cover_url
                var jsonUrl = bannerApi.file_url
                // For material_type 1 the file_url becomes the cover and videoUri is emptied.
                // Other types keep cover_url as the cover and pass file_url as videoUri.
                if (bannerApi.material_type == 1) {
                    imageUrl = bannerApi.file_url
                    jsonUrl = ""
                }

                bannerList.add(
                    LanveBexBanner(
                        bannerId = bannerApi.promote_material_id,
                        type = bannerApi.material_type,
                        coverUri = imageUrl,
                        videoUri = jsonUrl,
                        scheme = bannerApi.skip_url
                    )
                )
            }
            // Banners are bound in the order the server listed them, and the controller stays in
            // retentionController until dismiss releases it.
            retentionController?.bindBanners(bannerList, 3)
            btnClose2.isVisible = true
        } else {
            btnClose2.isVisible = false
            ivRetentionBanner.isVisible = false
            // Without banners, the container first gets the plain theme retention color, since no
            // extra layer is passed. The Glide target then receives the background image
            // asynchronously.
            lanveBexRetentionLl.background = createBackground(
                lanveBexRetentionLl,
                null
            )
            Glide.with(activity).load(retentionInfo.background_image.url)
                .into(ViewBackgroundTarget(viewBinding, this))
        }

        tvLanveBexManagerSubTitle.text = retentionInfo.main_show_text
        // 计算文字宽度
        val titleTextStr: String = retentionInfo.main_show_text
        val titleTextSize: Float = 16f
        val lineWidth = DimenConverter.dpToPx(204)
        val testPaint: Paint = Paint()
        testPaint.textSize = DimenConverter.dpToPxFloat(titleTextSize)
        // The measurement uses a 16 dp text size against a 204 dp line. For example, a title
        // measuring 230 dp px-equivalent exceeds lineWidth, so 256 dp grows to 280 dp.
        val textWidth: Float = if (TextUtils.isEmpty(titleTextStr)) {
            0f
        } else {
            testPaint.measureText(titleTextStr)
        }
        // A title measured wider than lineWidth is taken to wrap, adding DimenConverter.dpToPx(24) for the extra
        // line. The paint only has a text size set, so this is an estimate.
        if (textWidth > lineWidth) {
            dialogHeight = dialogHeight.plus(DimenConverter.dpToPx(24))
        }

        // Worked total: base 256, plus 116 for banners, plus 24 for a long title, minus 26 for a
        // blank message gives 370 dp before the agreement row adds its share.
        if (retentionInfo.secondary_show_text.isBlank()) {
            tvMessage.isVisible = false
            // A blank secondary text hides the message and removes its DimenConverter.dpToPx(26) share from the base
            // DimenConverter.dpToPx(256).
            dialogHeight = dialogHeight.minus(DimenConverter.dpToPx(26))
        } else {
            tvMessage.text = retentionInfo.secondary_show_text
            tvMessage.isVisible = true
            val msgText: String = retentionInfo.secondary_show_text
            val msgTextSize: Float = 14f
            val testPaint2: Paint = Paint()
            val msgTextWidth = if (TextUtils.isEmpty(msgText)) {
                0f
            } else {
                // The message is measured at 14 dp against the same 204 dp lineWidth used for the
                // title.
                testPaint2.textSize = DimenConverter.dpToPxFloat(msgTextSize)
                testPaint2.measureText(msgText)
            }
            // A message wider than lineWidth adds DimenConverter.dpToPx(22) for a second line.
            if (msgTextWidth > lineWidth) {
                dialogHeight = dialogHeight.plus(DimenConverter.dpToPx(22))
            }
        }
        btnPositive.text = retentionInfo.button_show_text
        // The name comes from the first retained product even when selectedProduct differs.
        productName.text = tempProduct.productName
        if (tempProduct.productSecondaryShowText.isBlank()) {
        } else {
            // A blank product secondary text leaves this view at whatever visibility the layout
            // gives it.
            lanveBexManagerVipInfoLl.isVisible = true
            lanveBexManagerVipInfoLl.text = tempProduct.productSecondaryShowText
        }
        if (tempProduct.promoteShowText.isBlank()) {
            retentionTagLl.isVisible = false
        } else {
            retentionTagTv.text = tempProduct.promoteShowText
            retentionTagLl.isVisible = true
        }
        Glide.with(activity).load(retentionInfo.promote_coupon_image.url).f().into(
            HolderBackgroundTarget(
                viewBinding, 0
            )
        )
        if (tempProduct.priceType == 1) {
            lanveBexGiftSign.text = tempProduct.promotionUnit
            val p = tempProduct.promotionNum.toDouble() / 100
            lanveBexGiftNum.text = p.toString().toBigDecimal().stripTrailingZeros().toPlainString()
            lanveBexGiftDay.isVisible = false
        } else if (tempProduct.priceType == 2) {
            lanveBexGiftSign.isVisible = false
            lanveBexGiftNum.text = tempProduct.promotionNum
            lanveBexGiftDay.text = tempProduct.promotionUnit
        }

        // The server's checked flag only preselects the box. An unchecked flag leaves the layout's
        // default state and text.
        if (retentionInfo.check_box.checked) {
            ivProtocolAgreement.isSelected = true
            ivProtocolAgreement.setText(R.string.talnenix_checkMarkBold)
        }
        // 协议勾选
        val onClickListener = View.OnClickListener {
            // Selection state and the check-mark glyph are kept in step: selected shows the bold
            // mark and unselected clears the text.
            ivProtocolAgreement.isSelected = !ivProtocolAgreement.isSelected
            if (ivProtocolAgreement.isSelected) {
                ivProtocolAgreement.setText(R.string.talnenix_checkMarkBold)
            } else {
                ivProtocolAgreement.text = ""
            }
        }
        ivProtocolAgreement.setOnClickListener(onClickListener)

        // 设置布局
        setContentView(viewBinding.root)
        // 上报
        val displayParams = hashMapOf(
            "trigger_timing" to retentionInfo.trigger_timing,
            "code" to retentionInfo.retain_popup_code,
            "product_id" to retentionInfo.retain_product_list[0].productId
        )
        // This exposure event always reports the first retained product's id, while the
        // half-window event below uses displayProduct.
        TalneNixAnalytics.trackEventWithDefaults(
            category = "vip_retention_pop_exp", extraParams = displayParams,
        )

        val dialogAnalytics = config.pointArgs

        // ① 先拷贝一份 Map，避免直接修改 dialogAnalytics.customParams
        val enrichedCustomParams = HashMap<String, String>().apply {
            putAll(dialogAnalytics.customParams)
        }
        // Only the copied map receives the add-on marker derived from displayProduct, so
        // config.pointArgs.customParams is left unchanged.
        SubscribeAnalytics.putIsAddOn(enrichedCustomParams, displayProduct)
        val productPeriod = displayProduct.subPeriod
        val productType = displayProduct.productType
        val productId = displayProduct.productId

        // 上报弹窗页面进入事件
        TalneNixAnalytics.trackEventWithDefaults(
            category = "vip_retain_halfwindow_exp",
            materialId = dialogAnalytics.materialId,
            functionId = dialogAnalytics.functionId,
            period = productPeriod,
            product_type = productType,
            product_id = productId,
            traceId = dialogAnalytics.traceId,
            extraParams = enrichedCustomParams
        )

        //隐私协议
        val privacyShow = retentionInfo.check_box.agreementText
        val privacyUrl = retentionInfo.check_box.agreementLinkText
        // The agreement row appears only when the agreement text is non-blank and
        // TalneNixConfig.disabled is false. Otherwise the row is hidden and the height is applied
        // at once.
        if (privacyShow.isNotBlank() && !TalneNixConfig.disabled) {
            viewBinding.talnenixVipIvVipLl.isVisible = true
            tvProtocolAgreement.highlightColor = Color.TRANSPARENT
            val spannableTopString = SpannableStringBuilder(privacyShow)
            // The link text is located inside the agreement text. For example, "Agree to Terms"
            // with "Terms" gives start 9 and end 14. A link text that is not found yields -1, so
            // no spans are set and the text stays plain.
            val linkStart = privacyShow.indexOf(privacyUrl)
            val linkEnd = linkStart + privacyUrl.length
            if (linkStart >= 0 && linkEnd <= spannableTopString.length) {
                spannableTopString.setSpan(
                    LinkSpans.createLinkSpan(
                        tvProtocolAgreement.context,
                        false
                    ),
                    linkStart,
                    linkEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Two spans cover the same range: one from LinkSpans for the link appearance and
                // one that routes taps to ProtocolClickHandler for this dialog.
                spannableTopString.setSpan(
                    ActionClickableSpan(ProtocolClickHandler(this)),
                    linkStart,
                    linkEnd,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            // Clickable spans only receive taps when the TextView has a movement method, and the
            // transparent highlight set above hides the press flash.
            tvProtocolAgreement.movementMethod = LinkSpans.getMovementMethod()
            tvProtocolAgreement.text = spannableTopString
            viewBinding.talnenixVipIvVipLl.isVisible = true
            // 行数要在布局完成之后才能获取，所以 post 执行
            val trigger = Runnable {
                val lineCount = tvProtocolAgreement.lineCount
                val widthForProduct = if (lineCount > 1) 96 else 128
                // The runnable captures dialogHeight, so it adds to the total after every
                // synchronous step below has adjusted it. A one-line agreement adds DimenConverter.dpToPx(128) and a
                // wrapped one adds DimenConverter.dpToPx(96).
                dialogHeight += DimenConverter.dpToPx(widthForProduct)
                // The computed pixel height overrides the container's layout height, and
                // requestLayout is needed for the new value to take effect.
                lanveBexRetentionLl.layoutParams.height = dialogHeight
                lanveBexRetentionLl.requestLayout()
            }
            tvProtocolAgreement.post(trigger)
        } else {
            viewBinding.talnenixVipIvVipLl.isVisible = false
            // Without an agreement row, no extra share is added. For example, no banners, a short
            // title and a blank message leave 256 − 26 = 230 dp.
            lanveBexRetentionLl.layoutParams.height = dialogHeight
            lanveBexRetentionLl.requestLayout()
        }

        // Outside taps cannot close the dialog, and back-key handling is left to ConsumeBackKeyListener.
        setCancelable(false)
        setOnKeyListener(ConsumeBackKeyListener())
    }

    companion object {
        /**
         * Reads the retention background color from the view's theme, defaulting to transparent,
         * and recycles the TypedArray even if reading fails. With ctkBg present, the result is a
         * LayerDrawable that draws ctkBg over the color; this dialog's own call passes null.
         */
        fun createBackground(dialogView: View, ctkBg: Drawable?): Drawable {
            val context = dialogView.context
            val ta = context.obtainStyledAttributes(
                intArrayOf(R.attr.talnenix_color_backgroundPopupRetentionPrimary)
            )
            val bgColor = try {
                ta.getColor(0, Color.TRANSPARENT)
            } finally {
                ta.recycle()
            }

            val colorDrawable = ColorDrawable(bgColor)
            return if (ctkBg == null) {
                colorDrawable
            } else {
                LayerDrawable(arrayOf(colorDrawable, ctkBg))
            }
        }
    }

    /**
     * Holds the banner controller from a show that had banners until dismiss releases and clears
     * it.
     */
    private var retentionController: LanveBexBannerController? = null

    /**
     * The report uses the selected product when present, otherwise the first retained product,
     * with click_type set to cancel. callback.onCancel runs before dismiss, so the callback fires
     * while the dialog is still showing.
     */
    fun onCancelClick() {
        //上报
        val cancelParams = hashMapOf(
            "trigger_timing" to retentionInfo.trigger_timing,
            "code" to retentionInfo.retain_popup_code,
            "product_id" to retentionInfo.retain_product_list[0].productId,
            "click_type" to "cancel"
        )
        RetentionClickReporter.reportRetainClick(selectedProduct ?: retentionInfo.retain_product_list[0], config.pointArgs, cancelParams, "cancle")
        // 回调
        callback.onCancel()
        dismiss()
    }
}
