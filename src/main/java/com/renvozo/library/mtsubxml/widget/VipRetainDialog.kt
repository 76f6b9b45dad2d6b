/*
 * Shows a retention dialog with a title, message, background image and a horizontally snapping
 * banner carousel built from PopupConfig data, and records an exposure event. show() styles the
 * window, then inflates and binds the layout and wires the buttons. While the activity is alive,
 * it either hides the list or builds a BannerAdapter with a centering layout manager.
 * bannerController, bannerRecyclerView and layoutListener are shared with BannerLayoutListener and
 * LanveBexBannerScrollListener, which start and stop the automatic loop. dismiss() tears all three
 * down and ends with a negative report to cancelListener.
 */
package com.renvozo.library.mtsubxml.widget

import dimen.DimenConverter
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import app.talnenix.binding.VipRetainBinding
import com.renvozo.library.mtsubxml.ui.HorizontalSpaceItemDecoration
import com.renvozo.library.mtsubxml.ui.banner.BannerAdapter
import com.renvozo.library.mtsubxml.ui.banner.BannerHost
import app.dialog.LifecycleSecureDialog
import app.logging.TalneNixAnalytics
import api.model.PopupConfigData
import api.model.ProductListData
import app.billing.util.addGlobalLayoutListener
import app.billing.util.SubscribeAnalytics
import app.billing.util.removeGlobalLayoutListener

class VipRetainDialog internal constructor(
    private val activity: FragmentActivity,
    private val themeResId: Int,
    private val dataList: PopupConfigData.PopupConfig,
    private val pointArgs: TalneNixWindowConfig.PointArgs,
    private val exposureParams: ProductListData.ListData?,
    private val cancelListener: DialogInterface.OnClickListener,
    private val confirmListener: DialogInterface.OnClickListener
) : LifecycleSecureDialog(activity, themeResId), BannerHost {

    /**
     * Set in show() only when banners exist. It is null before that, after dismiss(), and when
     * there are no banners, so every reader null-checks it.
     */
    internal var bannerController: BannerAdapter? = null
    /**
     * Bound to the inflated list in show() and cleared in dismiss(). The scroll listener reads it
     * to find the holder to restart the loop from.
     */
    var bannerRecyclerView: RecyclerView? = null
    /**
     * Kept so dismiss() can unregister the listener if it never fired. BannerLayoutListener nulls
     * this field itself once it fires.
     */
    var layoutListener: BannerLayoutListener? = null

    /**
     * One instance per dialog, so the same object added in show() is the one removed in dismiss().
     */
    private val bannerScrollListener = LanveBexBannerScrollListener(this)

    override fun getFragmentManager(): FragmentActivity = activity

    override fun showBanner(banner: LanveBexBanner) {

    }

    override fun updateBanner(banner: LanveBexBanner) {
    }

    override fun hideBanner() {
        // Does nothing while an automatic step or a drag is in progress, according to the
        // listener's two flags.
        if (bannerScrollListener.autoNext.get() || bannerScrollListener.dragging.get()) {
            return
        }
        bannerController?.takeIf { it.isLoopEnabled() }?.let {
            bannerRecyclerView?.let { recyclerView ->
                val toShowIndex = recyclerView.findMostVisibleChildPosition() + 1
                // dragging is raised before the scroll starts, so a hideBanner call arriving
                // during it returns early.
                bannerScrollListener.dragging.set(true)
                recyclerView.smoothScrollToPosition(toShowIndex)
            }
        }
    }

    override fun dismiss() {
        // The controller is released, and listeners, adapter and layout manager are detached,
        // before the references are nulled. After that, the scroll listener finds no controller or
        // list and does nothing.
        bannerController?.releaseAll()
        bannerRecyclerView?.removeOnScrollListener(bannerScrollListener)
        bannerRecyclerView?.removeGlobalLayoutListener(layoutListener)
        layoutListener = null
        bannerRecyclerView?.adapter = null
        bannerRecyclerView?.layoutManager = null
        bannerController = null
        bannerRecyclerView = null
        super.dismiss()
        // Runs on every dismissal, so both button handlers in show() reach cancelListener with
        // BUTTON_NEGATIVE before their own callback.
        cancelListener.onClick(this@VipRetainDialog, DialogInterface.BUTTON_NEGATIVE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun show() {
        // Same window styling as the other retain dialog. Navigation bar color comes from the
        // activity theme and the mask color from the dialog context theme.
        window?.let { window ->
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val color = TypedValue().also {
                activity.theme.resolveAttribute(R.attr.talnenix_color_backgroundPrimary, it, true)
            }.data
            window.navigationBarColor = color
            window.setBackgroundDrawable(
                ColorDrawable(
                    TypedValue().also {
                        context.theme.resolveAttribute(R.attr.talnenix_color_backgroundMaskOverlay, it, true)
                    }.data
                )
            )
        }
        super.show()
        val layoutInflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater).cloneInContext(ContextThemeWrapper(context, themeResId))
        val view =
            layoutInflater.inflate(
                R.layout.talnenix_vip__fragment_vip_sub_retain,
                null, false
            )
        val binding = VipRetainBinding.bind(view)
        // Stored before banner setup so the listeners and dismiss() can reach the list.
        bannerRecyclerView = binding.retainDialogRv

        binding.talnenixRetainDialogTitle.text = dataList.mainText
        binding.talnenixRetainDialogMessage.text = dataList.subText
        binding.talnenixRetainDialogBtnPositive.text = dataList.btnText
        // Confirm closes the dialog first, then reports -1, BUTTON_POSITIVE, to confirmListener.
        binding.talnenixRetainDialogBtnPositive.setOnClickListener {
            dismiss()
            confirmListener.onClick(this, -1)
        }
        // Close reports -2 to cancelListener again, after dismiss() has already sent
        // BUTTON_NEGATIVE.
        binding.talnenixVipIvLanveBexClose.setOnClickListener {
            dismiss()
            cancelListener.onClick(this, -2)
        }

        Glide.with(binding.talnenixRetainDialogBgIv).load(dataList.backgroundPicUrl)
            .into(binding.talnenixRetainDialogBgIv)

        // Banner setup is skipped for a destroyed or finishing activity. The list then stays
        // visible, with no adapter.
        if (!activity.isDestroyed && !activity.isFinishing) {
            if (dataList.banners.isEmpty()) {
                // 没有轮播数据时隐藏列表
                bannerRecyclerView?.visibility = View.GONE
            } else {
                bannerRecyclerView?.let { recyclerView ->
                    BannerLayoutListener(recyclerView, this).apply {
                        layoutListener = this
                        recyclerView.addGlobalLayoutListener(this)
                    }
                    val controller = BannerAdapter(this, 0, 0, -1)
                    bannerController = controller
                    controller.setData(
                        mutableListOf<LanveBexBanner>().apply {
                            dataList.banners.forEach { banner ->

                                val coverImgUrl = if (banner.materialType == 1) {
                                    banner.fileUrl
                                } else {
                                    banner.coverUrl
                                }
                                val imgUrl =
                                    if (banner.materialType == 1) "" else banner.fileUrl

                                add(
                                    LanveBexBanner(
                                        bannerId = banner.promoteMaterialId,
                                        type = banner.materialType,
                                        coverUri = coverImgUrl,
                                        videoUri = imgUrl,
                                        scheme = banner.skipUrl
                                    )
                                )
                            }
                        }
                    )
                    // initOffset is half of DimenConverter.dpToPxFloat(26.0f). For example, a 1080 px screen and a value
                    // of 78 give itemWidth 1002 and initOffset 39.
                    val itemWidth = recyclerView.resources.displayMetrics.widthPixels -
                            DimenConverter.dpToPxFloat(26.0f)
                    // 让轮播项居中，左右留出相同的空白
                    val initOffset =
                        ((recyclerView.resources.displayMetrics.widthPixels - itemWidth) / 2.0f).toInt()
                    val initPosition = controller.getStartPosition()
                    recyclerView.layoutManager =
                        CenterLayoutManagerWithInitPosition(recyclerView.context).apply {
                            pendingOffset = initOffset
                            pendingPosition = initPosition
                            // Wider items give a smaller value. An itemWidth of 1002 px gives
                            // about 0.998.
                            scrollSpeedDp = 1000 / itemWidth
                        }

                    recyclerView.adapter = controller
                    // Starts the loop at once. BannerLayoutListener calls startAutomaticLoop(null)
                    // again once a holder becomes visible.
                    bannerController?.startAutomaticLoop(null)
                }
            }
        }
        // Runs even when banners are empty or setup was skipped. It attaches the scroll listener,
        // 16 dp padding with 8 dp spacing, and a PagerSnapHelper that settles each fling on one
        // item.
        bannerRecyclerView?.let { recyclerView ->
            recyclerView.addOnScrollListener(bannerScrollListener)
            val padding = DimenConverter.dpToPxFloat(16.0f)
            val margin = DimenConverter.dpToPxFloat(8.0f)
            recyclerView.addItemDecoration(
                HorizontalSpaceItemDecoration(padding, margin, false, true)
            )
            androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView)
        }
        setContentView(view)
        exposureParams?.let {
            // pointArgs.customParams is copied into a new HashMap, so putHasAddOns writes only
            // into the copy sent with this event.
            val customParamsLinked = HashMap(pointArgs.customParams)
            SubscribeAnalytics.putHasAddOns(customParamsLinked, it)
            // The event is sent after setContentView, only when exposureParams is present, with
            // its period, type and product id.
            TalneNixAnalytics.trackEvent(
                materialId = pointArgs.materialId,
                eventId = "vip_retain_halfwindow_exp",
                customParams = customParamsLinked,
                functionId = pointArgs.functionId,
                subPeriod = it.subPeriod,
                productType = it.productType,
                productId = it.productId
            )
        }
    }
}
