/*
 * Shows a retention popup that offers an add-on product alongside a main product, and passes the
 * user's choice to a PaymentPopupContext. All setup happens in show(): it styles the window and
 * shows the dialog. Only if the dialog is then showing does it inflate the layout, fill it from
 * the RetainPopup data and the ProductPair, and send the exposure events. The three buttons lead
 * to onAddOnClick(), the skip handler and close(), and each reports through reportClick() and
 * TalneNixAnalytics before dismissing. buildTrackParams() supplies the shared analytics fields,
 * and the closed flag guards only close().
 */
package com.renvozo.library.mtsubxml.widget

import app.billing.util.ResourceUtils
import app.logging.TalneNixAnalytics
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.PaymentPopupContext
import com.renvozo.library.mtsubxml.ui.SubWindowTrackParams
import databinding.MtsubVipDialogAddOnRetentionBinding
import app.dialog.LifecycleSecureDialog
import api.model.ProductListsData
import kotlin.text.substringAfterLast
import kotlin.text.startsWith

/**
 * Offers an add-on product on top of a main product. Every user action is reported twice: through
 * TalneNixAnalytics events and through SubWindowTrackParams actions ("shown", "add_on", "skip",
 * "close").
 */
class AddOnRetentionDialog(
    private val activity: FragmentActivity,
    private val config: TalneNixWindowConfigForServe,
    private val popupData: ProductListsData.RetainPopup,
    private val addOnProducts: ProductPair,
    private val callback: PaymentPopupContext
) : LifecycleSecureDialog(activity, config.themePathInt) {

    /**
     * 标记弹窗是否已经关闭过了，防止重复关闭
     */
    private var closed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Window styling is applied before super.show(); when window is null the styling is skipped,
     * but the dialog is still shown.
     */
    override fun show() {
        window?.run {
            // 沿用 Activity 的 SystemUiVisibility，并附加 LAYOUT_STABLE
            decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            // 根据 Activity 主题获取导航栏的背景色，并将系统导航栏设置为该背景色
            navigationBarColor = ResourceUtils.resolveAttributeData(activity, R.attr.talnenix_color_backgroundPrimary)

            // 用当前主题中的遮罩颜色作为对话框背景
            setBackgroundDrawable(ColorDrawable(ResourceUtils.resolveAttributeData(context, R.attr.talnenix_color_backgroundMaskOverlay)))
        }

        super.show()

        // 执行 super.show 后 dialog 仍未显示，说明显示失败
        if (!isShowing) {
            // On a failed show the caller is told through onFail(), and the method returns before
            // any content, listeners or exposure events are set up, so nothing is tracked for a
            // popup that never appeared.
            callback.onFail()
            return
        }

        // The inflater is cloned with a ContextThemeWrapper on config.themePathInt so theme
        // attributes in the layout resolve against that theme; no parent is passed because
        // setContentView attaches the root later.
        val binding = MtsubVipDialogAddOnRetentionBinding.inflate(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .cloneInContext(
                    // 设置自定义主题
                    ContextThemeWrapper(context, config.themePathInt),
                ),
            null, false
        )
        // Children of the container are clipped to whatever outline OutlineClipProvider supplies.
        binding.addOnPopupContainer.clipToOutline = true
        binding.addOnPopupContainer.outlineProvider = OutlineClipProvider()

        // Blank or whitespace-only URLs become null, so a single null check covers both a missing
        // and an empty background.
        val backgroundAsset = popupData.background_image.file_url.trim().ifBlank { null }

        // 从 Drawable 资源加载的图片
        val drawableResId = backgroundAsset
            ?.takeIf { it.startsWith("android.resource://") }
            ?.run {
                // For an android.resource URI, the text after the last slash is looked up as a
                // drawable name in the app's package, e.g. ".../drawable/bg_add_on" gives
                // "bg_add_on"; an unknown name returns 0, which becomes null, so Glide falls back
                // to loading the raw string.
                activity.resources.getIdentifier(substringAfterLast('/', this), "drawable", activity.packageName)
                    .takeIf { it != 0 }
            }

        if (backgroundAsset.isNullOrEmpty()) {
            // 背景图为空时清除图片
            binding.addOnPopupBackground.setImageDrawable(null)
        } else {
            // A resolved resource id takes precedence over the URL string; either way the image is
            // center-cropped into the background view.
            Glide.with(activity)
                .load(drawableResId ?: backgroundAsset)
                .centerCrop()
                .into(binding.addOnPopupBackground)
        }

        // The positive label is formatted with addOnDiscount and the negative label with
        // addOnDiscountRate.
        binding.addOnPopupPositive.text = activity.getString(
            R.string.talnenix_add_on_popup_positive,
            addOnProducts.addOnDiscount
        )
        binding.addOnPopupNegative.text = activity.getString(
            R.string.talnenix_add_on_popup_negative,
            addOnProducts.addOnDiscountRate
        )

        binding.addOnPopupPositive.setOnClickListener { onAddOnClick() }
        // Skip reports "skip" and sends button "0", the same value close() sends, then calls
        // onSkip() before dismissing; it does not set closed.
        binding.addOnPopupNegative.setOnClickListener {
            reportClick("skip")

            TalneNixAnalytics.trackEvent("add_on_popup_click", customParams = mapOf("button" to "0"))

            // 此处表示取消购买
            callback.onSkip()
            dismiss()
        }
        binding.addOnPopupClose.setOnClickListener {
            close()
        }
        setContentView(binding.root)
        // Two exposure events are sent: one carrying the add-on product id, traceId and shared
        // params, and one bare event.
        TalneNixAnalytics.trackEvent(
            "vip_add_on_retention_pop_exp",
            productId = addOnProducts.addOnPackageId,
            traceId = config.pointArgs.traceId,
            customParams = buildTrackParams(),
        )
        TalneNixAnalytics.trackEvent("add_on_popup_exp")

        SubWindowTrackParams.trackPopupAction(
            config = config,
            mainProductId = addOnProducts.mainPackageId,
            candidateProductId = addOnProducts.addOnPackageId,
            popupCode = popupData.retain_popup_code,
            action = "shown"
        )

        // The dialog cannot be cancelled by the usual cancel paths; key events, including back,
        // are routed to a BackKeyListener that holds this dialog.
        setCancelable(false)

        setOnKeyListener(BackKeyListener(this))
    }

    /** The add-on button (also LoginFragmentActionListener's merged branch). */
    fun onAddOnClick() {
        // Reports "add_on", sends button "1", asks the callback to buy the add-on package, then
        // dismisses.
        reportClick("add_on")

        TalneNixAnalytics.trackEvent("add_on_popup_click", customParams = mapOf("button" to "1"))

        // 确认购买
        callback.purchaseAddOn(packageId = addOnProducts.addOnPackageId)

        dismiss()
    }

    /**
     * 关闭弹窗
     */
    fun close() {
        // The closed flag makes repeat calls no-ops, so a second tap or call sends no duplicate
        // close events.
        if (closed) return
        closed = true

        // Map plus builds a new map holding the shared params with click_type "close" added.
        TalneNixAnalytics.trackEvent(
            "vip_add_on_retention_pop_click",
            productId = addOnProducts.addOnPackageId,
            traceId = config.pointArgs.traceId,
            customParams = buildTrackParams() + ("click_type" to "close")
        )

        TalneNixAnalytics.trackEvent(
            "add_on_popup_click",
            customParams = mapOf("button" to "0")
        )

        reportClick("close")

        dismiss()
    }

    /**
     * Every value is a String; popup_biz_type is converted with toString().
     */
    fun buildTrackParams(): Map<String, String> {
        return mapOf(
            "popup_biz_type" to popupData.popup_biz_type.toString(),
            "popup_code" to popupData.retain_popup_code,
            "main_product_id" to addOnProducts.mainPackageId,
            "add_on_product_id" to addOnProducts.addOnPackageId,
        )
    }

    /**
     * button is passed as the action, together with the same product ids and popup code used for
     * the "shown" report.
     */
    fun reportClick(button: String) {
        SubWindowTrackParams.trackPopupAction(
            config = config,
            mainProductId = addOnProducts.mainPackageId,
            candidateProductId = addOnProducts.addOnPackageId,
            popupCode = popupData.retain_popup_code,
            action = button
        )
    }

}
