/*
 * A half-screen membership page: a member sees their validity date, and a non-member sees a renew
 * button that opens the purchase flow. Callers go through Starter.start, which stores config, VIP
 * data and callback in static fields before the activity exists. onCreate reads those fields,
 * shows a loading dialog and requests marketing data; VipInfoApiCallback then shows the page and
 * feeds the banner controller. After a purchase flow result, ProgressCallback asks for fresh VIP
 * info, and RefreshCallback rewrites the static vipData and isMember before it redraws.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import dimen.DimenConverter
import api.model.ErrorData
import api.model.GetMarketingModuleData
import api.model.ProductListData
import api.model.ProgressCheckData
import api.model.VipInfoByEntranceData
import app.billing.util.ClickUtils
import app.billing.util.DurationFormatter
import app.billing.util.SubscribeAnalytics
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import app.talnenix.binding.LanveBexMemberBinding
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.PayUiCallback
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import subscription.config.TalneNixConfig
import vip.VipUtils
import lanvebex.EdgeToEdgeActivity

class LanveBexMemberActivity : EdgeToEdgeActivity(), View.OnClickListener {

    /**
     * These fields are shared by every instance and are overwritten by each start call. If the
     * activity is created while subWindowConfig is null, onCreate stops early and onResume
     * finishes it.
     */
    companion object Starter {
        var subWindowConfig: TalneNixWindowConfigForServe? = null
        var vipData: VipInfoByEntranceData? = null
        var isMember = false
        var callback: PayUiCallback? = null
        fun start(
            activity: FragmentActivity,
            subWindowConfig: TalneNixWindowConfigForServe,
            data: VipInfoByEntranceData,
            callback: PayUiCallback?
        ) {
            val lanveBexIntent = Intent(activity, LanveBexMemberActivity::class.java)
            Starter.subWindowConfig = subWindowConfig
            Starter.vipData = data
            Starter.callback = callback
            // A null vipInfo or a null isVip both count as not a member.
            isMember = data.vipInfo?.isVip == true
            activity.startActivity(lanveBexIntent)
            activity.overridePendingTransition(R.anim.talnenix_activity_open, 0)
        }
    }

    /**
     * The binding stays null when onCreate returned early, so every view access is null-safe.
     */
    var binding: LanveBexMemberBinding? = null
    /**
     * Created lazily by the first successful marketing response and reused after that.
     */
    var presenter: LanveBexBannerController? = null
    var loadingShown: Boolean = false
    var finished = false

    /**
     * Only the first call does anything, because the flag flips on entry. That call also makes the
     * root, hidden since onCreate, visible, whether it was reached from a success, an error or
     * onDestroy.
     */
    fun hideLoading() {
        if (loadingShown) return
        loadingShown = true
        binding?.root?.visibility = View.VISIBLE
        
        // The dialog found by tag wins; the static currentInstance is only a fallback.
        // dismissAllowingStateLoss lets this run after state is saved, as it can in onDestroy.
        val dialog = supportFragmentManager.findFragmentByTag("LanveBexLoadingDialog")
        if (dialog is LanveBexLoadingDialog) {
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
            dialog.dismissAllowingStateLoss()
            return
        }
        
        LanveBexLoadingDialog.currentInstance?.let { 
            MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 关闭 currentInstance")
            it.dismissAllowingStateLoss()
            return
        }
        
        MtssLog.info("LanveBexLoadingDialog", ">>> hide(): 无可关闭实例")
    }

    /**
     * The flag keeps onDismiss to one call even if finish runs more than once, while super.finish
     * still runs every time.
     */
    override fun finish() {
        if (!finished) {
            finished = true
            subWindowConfig?.vipWindowCallback?.onDismiss()
        }
        super.finish()
    }

    override fun onClick(v: View?) {
        if (ClickUtils.isRapidClick()) return
        when (v?.id) {
            R.id.talnenix_vip__iv_vip_sub_close -> {
                finish()
                overridePendingTransition(0, R.anim.talnenix_activity_close)
            }
            // The purchase result comes back through ProgressCallback, which reloads VIP info and
            // refreshes this page in place.
            R.id.talnenix_vip__ll_vip_sub_product_submit -> {
                subWindowConfig?.let {
                    TalneNixAnalytics.trackEvent("vip_halfwindow_renew_click", touch = it.pointArgs.touch, materialId = it.pointArgs.materialId, location = it.pointArgs.location, functionId = it.pointArgs.functionId, source = it.pointArgs.source, customParams = it.pointArgs.customParams)
                    System.currentTimeMillis()
                    LanveBexNonmemberActivity.openActivity(this, it, true, ProgressCallback(it, this), -1, null, null)
                }
            }
            // Scrolls the tips view to the bottom and hides the tips layout;
            // talnenix_activity_arm_ok below reverses both.
            R.id.talnenix_activity_arm_ll -> {
                subWindowConfig?.let { TalneNixAnalytics.trackEvent("vip_halfwindow_auto_renewal_tips_click", source = it.pointArgs.source, customParams = it.pointArgs.customParams) }
                binding?.renewTipsView?.fullScroll(View.FOCUS_DOWN)
                binding?.autoRenewalTipsLayout?.visibility = View.GONE
            }
            R.id.talnenix_activity_us_ll -> {
                subWindowConfig?.let { TalneNixAnalytics.trackEvent("vip_halfwindow_contact_us_click", source = it.pointArgs.source, customParams = it.pointArgs.customParams) }
                subWindowConfig?.vipWindowCallback?.onActivityCreated(this)
            }
            R.id.talnenix_activity_pp_ll -> {
                subWindowConfig?.let { TalneNixAnalytics.trackEvent("vip_halfwindow_privacy_clause_click", source = it.pointArgs.source, customParams = it.pointArgs.customParams) }
                subWindowConfig?.vipWindowCallback?.onActivityDestroyed(this)
            }
            R.id.talnenix_activity_arm_ok -> {
                binding?.renewTipsView?.fullScroll(View.FOCUS_UP)
                binding?.autoRenewalTipsLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before content is set, so these come ahead of
        // super.onCreate and setContentView.
        delegate.requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // Without a config the activity has no theme or layout set here; onResume then finishes
        // it.
        val startConfig = subWindowConfig ?: return
        setTheme(startConfig.themePathInt)
        binding = LanveBexMemberBinding.bind(layoutInflater.inflate(R.layout.talnenix_vip__activity_vip_sub_merber, null, false))
        setContentView(binding!!.root)
        // The page stays invisible until hideLoading shows it, which happens when the marketing
        // request ends either way.
        binding?.root?.visibility = View.INVISIBLE

        // A local copy of the companion field allows smart casts in the block below.
        val subWindowConfig = subWindowConfig
        if (subWindowConfig != null) {
            LanveBexLoadingDialog.LoadingDialogHelper.showIfNotExist2(this, subWindowConfig.themePathInt)
            LanveBexApiHelper.requestMarketingModuleDataTyped(subWindowConfig.appId, VipInfoApiCallback(subWindowConfig, this), subWindowConfig.entranceBizCode, subWindowConfig.vipGroupId, subWindowConfig.pointArgs.traceId)
            binding?.topBackgroundImage?.let { imageView ->
                Glide.with(imageView).load(subWindowConfig.vipCenterBackgroundImage).into(imageView)
            }
        }
        // The attribute is resolved after setTheme, so the navigation bar takes its colour from
        // the configured theme.
        val value = TypedValue()
        theme.resolveAttribute(R.attr.talnenix_color_backgroundPagePrimary, value, true)
        window?.navigationBarColor = value.data
        binding?.topBannerView?.let { banner ->
            val verticalPadding = DimenConverter.dpToPx(24)
            val displayWidth = banner.resources.displayMetrics.widthPixels
            // The banner height is the screen width minus the padding on both sides, times a fixed
            // ratio. For example, a width of 1080 px with dpToPx(24) = 72 gives (1080 − 144) ×
            // 0.40408164 ≈ 378.2, so 378 px.
            banner.layoutParams.height = ((displayWidth - verticalPadding * 2) * 0.40408164f).toInt()
            // On screens at most 2160 px tall, the header and tips-view top margins are set to
            // 18dp.
            if (banner.resources.displayMetrics.heightPixels <= 2160) {
                (binding?.headerLayout?.layoutParams as RelativeLayout.LayoutParams).topMargin = DimenConverter.dpToPx(18)
                (binding?.renewTipsView?.layoutParams as LinearLayoutCompat.LayoutParams).topMargin = DimenConverter.dpToPx(18)
            }
        }
        binding?.productSubmitLayout?.setOnClickListener(this)
        binding?.closeIcon?.setOnClickListener(this)
        binding?.armLayout?.setOnClickListener(this)
        binding?.usLayout?.setOnClickListener(this)
        binding?.ppLayout?.setOnClickListener(this)
        binding?.armOkButton?.setOnClickListener(this)
        subWindowConfig?.let { serve ->
            serve.vipWindowCallback?.onBackPressed()
            SubscribeAnalytics.reportHalfWindowExposure(serve.pointArgs.customParams, serve.pointArgs, null)
        }
    }

    /**
     * Dismisses any loading dialog still open, then notifies the config callback and the caller.
     * callback.onCancel runs on every destroy, whatever the purchase outcome.
     */
    override fun onDestroy() {
        hideLoading()
        subWindowConfig?.let { serve ->
            serve.vipWindowCallback?.onClose()
            TalneNixAnalytics.trackEvent("vip_halfwindow_close", customParams = serve.pointArgs.customParams)
        }
        super.onDestroy()
        presenter?.release()
        callback?.onCancel()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    /**
     * Redrawing on every resume shows VIP data that RefreshCallback updated while another screen
     * was in front.
     */
    override fun onResume() {
        super.onResume()
        if (subWindowConfig == null) finish()
        presenter?.onResume()
        refreshVipViews()
    }

    /**
     * Both branches show the same period string, formatted with the validity timestamp of the
     * static vipData. A member gets vipPeriodTitle at 14sp and no renew button. A non-member gets
     * the renew button and vipPeriodTextAlt.
     */
    fun refreshVipViews() {
        if (isMember) {
            binding?.productSubmitLayout?.visibility = View.GONE
            binding?.vipPeriodTitle?.visibility = View.VISIBLE
            binding?.vipPeriodTextAlt?.visibility = View.GONE
            binding?.vipPeriodTitle?.text = String.format(TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_period).toString(), DurationFormatter.formatDate(VipUtils.getValidTimestamp(vipData?.vipInfo)))
            binding?.vipPeriodTitle?.textSize = 14f
            return
        }
        binding?.vipPeriodTitle?.textSize = 16f
        binding?.productSubmitLayout?.visibility = View.VISIBLE
        binding?.vipPeriodTitle?.visibility = View.GONE
        binding?.vipPeriodTextAlt?.text = String.format(TalneNixConfig.context?.resources?.getString(R.string.talnenix_vip__dialog_vip_period).toString(), DurationFormatter.formatDate(VipUtils.getValidTimestamp(vipData?.vipInfo)))
        binding?.vipPeriodTextAlt?.visibility = View.VISIBLE
    }

    class ProgressCallback(
        private val serve: TalneNixWindowConfigForServe,
        private val activity: LanveBexMemberActivity
    ) : PayUiCallback {
        override fun onLoading() {}
        /**
         * Both arguments are ignored; any result triggers a fresh VIP info request for the same
         * app, group and biz code.
         */
        override fun onResult(progressData: ProgressCheckData?, data: ProductListData.ListData?) {
            LanveBexApiHelper.requestVipInfo(
                appId = serve.appId,
                vip_group = serve.vipGroupId,
                onResult = RefreshCallback(activity),
                bizCode = serve.entranceBizCode,
                traceId = serve.pointArgs.traceId
            )
        }
        override fun onCancel() {}
        override fun onFail() {}
        override fun onDismiss() {}
        class RefreshCallback(private val activity: LanveBexMemberActivity) : ApiCallback<VipInfoByEntranceData> {
            override fun onSuccess(request: VipInfoByEntranceData) {
                // A response with no vipInfo leaves the stored data and views unchanged.
                if (request.vipInfo != null) {
                    vipData = request
                    isMember = request.vipInfo.isVip
                    activity.refreshVipViews()
                }
            }
        }
    }

    /**
     * The marketing data of this page: its top banners go into the banner controller, and the
     * page shows once the request ends, whatever its result (the banner request answers with
     * success or error only).
     */
    class VipInfoApiCallback(
        private val config: TalneNixWindowConfigForServe,
        private val activity: LanveBexMemberActivity
    ) : ApiCallback<GetMarketingModuleData> {
        /**
         * hideLoading comes first, so the page shows even when there is no banner view to fill.
         */
        override fun onSuccess(data: GetMarketingModuleData) {
            activity.hideLoading()
            // Any null along the path from marketingInfo to material_list gives an empty banner
            // list rather than an error.
            val banners = data.marketingInfo?.topBannerPosition?.material_list.orEmpty().map {
                LanveBexBanner(it.promote_material_id, it.material_type, it.cover_url, it.file_url, it.skip_url)
            }
            val bannerView = activity.binding?.topBannerView ?: return
            // An existing presenter is reused, so a second success rebinds banners instead of
            // creating another controller.
            val controller = activity.presenter
                ?: LanveBexBannerController(bannerView, activity, null, config.vipWindowCallback, config.pointArgs)
            activity.presenter = controller
            controller.bindBanners(banners)
        }

        override fun onError(error: ErrorData) {
            activity.hideLoading()
        }
    }
}
