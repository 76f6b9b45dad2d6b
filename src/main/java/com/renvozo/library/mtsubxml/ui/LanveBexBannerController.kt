/*
 * Runs a horizontally snapping banner carousel above a content section. The constructor attaches
 * scrolling and snapping, adds item spacing and sets top margins. bindBanners then creates the
 * adapter and layout manager and shows the list. updateBanners later either only re-positions the
 * carousel, when the banner set is unchanged, or swaps in new data; it ends by arming a one-shot
 * layout listener that starts the adapter's automatic loop. The BannerHost methods log exposures
 * and clicks and advance the loop. release detaches the listeners and drops the adapter.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.fragment.app.FragmentActivity
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.ui.banner.BannerAdapter
import com.renvozo.library.mtsubxml.ui.banner.BannerHost
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator
import com.renvozo.library.mtsubxml.ui.banner.LanveBexBannerViewHolder
import com.renvozo.library.mtsubxml.widget.findMostVisibleChildPosition
import com.renvozo.library.mtsubxml.widget.findMostVisibleViewHolder
import subscription.config.TalneNixConfig
import api.model.GetMarketingModuleData
import app.logging.TalneNixAnalytics
import app.logging.MtssLog
import app.billing.util.addGlobalLayoutListener
import app.billing.util.removeGlobalLayoutListener

/**
 * initPosition is handed unchanged to the BannerAdapter, and extraTopOffset adds 58dp to the
 * content margin and fixes the banner's own top margin.
 */
class LanveBexBannerController(
    internal val bannerView: RecyclerView,
    private val fragmentActivity: FragmentActivity,
    private val contentLayout: LinearLayout?,
    val callback: TalneNixWindowHelper.VipWindowCallback?,
    val pointArgs: TalneNixWindowConfig.PointArgs,
    val indicator: BannerIndicator? = null,
    private val bannerStyle: Int = 1,
    val subBannerView: LinearLayoutCompat? = null,
    private val initPosition: Int = -1,
    private val extraTopOffset: Boolean = false,
) : BannerHost {

    /**
     * Returns the activity itself, so the result is never null here despite the nullable type.
     */
    override fun getFragmentManager(): FragmentActivity? = fragmentActivity

    /**
     * The listener gets this controller; its dragging and autoNext flags decide whether hideBanner
     * may advance.
     */
    private val scrollListener = OnLanveBexBannerScrollListener(this)
    /**
     * Holds the one pending layout listener, so a newer one can replace it and release can remove
     * it.
     */
    internal var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    internal var adapter: BannerAdapter? = null
    /**
     * The joined toString of the bound list; updateBanners compares against it to skip rebinding
     * unchanged data.
     */
    private var bannerSignature: String? = null
    /**
     * Kept so bindBanners can add 58dp for a benefit row on top of the margin computed here.
     */
    private var currentTopMargin = 0


    init {
        bannerView.addOnScrollListener(scrollListener)
        // 样式 2：吸附位置左偏 24dp；其他样式：普通吸附。
        if (bannerStyle == 2) {
            OffsetSnapHelper(DimenConverter.dpToPx(24)).attachToRecyclerView(bannerView)
        } else {
            PagerSnapHelper().attachToRecyclerView(bannerView)
        }
        contentLayout?.let {
            bannerView.addItemDecoration(
                HorizontalSpaceItemDecoration(
                    DimenConverter.dpToPxFloat(16.0f),
                    DimenConverter.dpToPxFloat(8.0f),
                    false,
                    false,
                )
            )
            (contentLayout.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // The screen width, less the DimenConverter.dpToPx(32) deduction, is scaled by 0.50145775, and the
                // content margin below is built on that figure.
                val bannerWidth: Int =
                    ((bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPx(32)) * 0.50145775f).toInt()
                // At 3px per dp on a 1080px screen: (1080 - 96) * 0.50145775 gives 493, and 264 +
                // 493 gives 757px, or 931px with the extra 174px.
                currentTopMargin = DimenConverter.dpToPx(88) + bannerWidth
                if (extraTopOffset) currentTopMargin += DimenConverter.dpToPx(58)
                it.topMargin = currentTopMargin
                if (extraTopOffset) {
                    (bannerView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                        // 72 + 42 + 12 places the banner 126dp from the top, only when
                        // extraTopOffset is set.
                        it.topMargin = DimenConverter.dpToPx(72) + DimenConverter.dpToPx(42) + DimenConverter.dpToPx(12)
                    }
                }
            }
        }
        // This runs after the block above, so when disabled it replaces currentTopMargin with the
        // DimenConverter.dpToPx(22) base. The banner margin here is set even when contentLayout is null.
        if (TalneNixConfig.disabled) {
            (contentLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                val bannerWidth: Int =
                    ((bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPx(32)) * 0.50145775f).toInt()
                // Same example with the 22dp base: 66 + 493 gives 559px.
                currentTopMargin = DimenConverter.dpToPx(22) + bannerWidth
                if (extraTopOffset) currentTopMargin += DimenConverter.dpToPx(58)
                it.topMargin = currentTopMargin
            }
            if (extraTopOffset) {
                (bannerView.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                    it.topMargin = DimenConverter.dpToPx(72) + DimenConverter.dpToPx(42) + DimenConverter.dpToPx(12)
                }
            }
        }
    }

    override fun showBanner(banner: LanveBexBanner) {
        // In Kotlin's map plus, right-hand entries win, so customParams keys named type or
        // entrance replace the two fixed values.
        TalneNixAnalytics.trackEvent(
            "vip_halfwindow_banner_exp",
            materialId = banner.bannerId.toString(),
            customParams = mapOf<String, String>(
                "type" to banner.type.toString(),
                "entrance" to pointArgs.source.toString(),
            ) + pointArgs.customParams,
        )
        updateIndicator()
    }


    override fun hideBanner() {
        // Advances only when neither a user drag nor an earlier auto scroll is marked, and only in
        // loop mode. autoNext is set before scrolling, so repeated calls during the scroll do
        // nothing.
        if (scrollListener.dragging.get().not() && scrollListener.autoNext.get().not()) {
            adapter?.let { adapter ->
                if (adapter.isLoopEnabled()) {
                    bannerView.run {
                        val currentPosition = findMostVisibleChildPosition() + 1
                        scrollListener.autoNext.set(true)
                        smoothScrollToPosition(currentPosition)
                    }
                }
            }
        }
    }

    override fun updateBanner(banner: LanveBexBanner) {
        TalneNixAnalytics.trackEvent(
            "vip_halfwindow_banner_click",
            materialId = banner.bannerId.toString(),
            customParams = mapOf<String, String>(
                "type" to banner.type.toString(),
                "entrance" to pointArgs.source.toString(),
            ) + pointArgs.customParams,
        )
        // With a null callback, a click is only logged.
        callback?.onMessage(banner.scheme.toString())
    }

    /**
     * Loop mode lets adapter positions exceed the data size, so the position is reduced modulo the
     * size. For example, position 7 with 3 banners gives index 1. The method gives -1 with no
     * adapter, no visible child or an empty data set.
     */
    fun getCurrentBannerIndex(): Int {
        val childAdapterPosition = bannerView.findMostVisibleChildPosition()
        val bannerSize = adapter?.dataSet?.size ?: return -1
        return if (childAdapterPosition != RecyclerView.NO_POSITION && bannerSize > 0) {
            childAdapterPosition % bannerSize
        } else {
            -1
        }
    }

    fun release() {
        adapter?.releaseAll()
        // Inside run, adapter and layoutManager resolve to the RecyclerView's own properties, so
        // this detaches them from the view. The controller's field is cleared separately below.
        // releaseAll runs first, while the adapter is still attached.
        bannerView.run {
            removeOnScrollListener(scrollListener)
            this.removeGlobalLayoutListener(globalLayoutListener)
            globalLayoutListener = null
            adapter = null
            layoutManager = null
        }
        adapter = null
        bannerSignature = null
    }

    /**
     * Both hooks do nothing before bindBanners creates an adapter or after release.
     */
    fun onPause() {
        adapter?.let {
            MtssLog.info("LanveBexBannerAdapter", "onPause")
            it.stopAutomaticLoop(true)
        }
    }

    fun onResume() {
        adapter?.let {
            MtssLog.info("LanveBexBannerAdapter", "onResume")
            it.startAutomaticLoop(null)
        }
    }

    class OffsetSnapHelper(private val offset: Int) : PagerSnapHelper() {
        /**
         * Only the horizontal part of PagerSnapHelper's distance is changed. For example, a
         * computed 30px becomes 102px with a 72px offset, so the item settles further left.
         */
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
            val distance = super.calculateDistanceToFinalSnap(layoutManager, targetView)!!
            distance[0] += offset
            return distance
        }
    }

    fun updateBanners(
        banners: List<LanveBexBanner>,
        autoScrollPosition: Int?,
    ) {
        // An empty list leaves the current banners and signature untouched.
        if (banners.isEmpty()) return
        val signature = banners.joinToString("|") { it.toString() }
        // Unchanged data skips setData and preloading; it only resyncs heights, optionally
        // re-positions, and re-arms the layout listener.
        if (signature == bannerSignature) {
            bannerView.forEach {
                (bannerView.getChildViewHolder(it) as? LanveBexBannerViewHolder)?.syncHeightWithRecyclerView()
            }
            if (autoScrollPosition != null) {
                var position = autoScrollPosition.coerceIn(0, banners.size - 1)
                position = adapter?.let {
                    if (it.isLoopEnabled()) {
                        // For example, a request of 5 with 3 banners clamps to 2; if
                        // getStartPosition returned 300, the target is 302.
                        position + it.getStartPosition()
                    } else {
                        position.coerceIn(0, banners.size - 1)
                    }
                } ?: 0
                (bannerView.layoutManager as? CenterLayoutManagerWithInitPosition)?.let {
                    val pageWidth = if (contentLayout != null) {
                        bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPxFloat(26.0f)
                    } else {
                        bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPxFloat(0.0f)
                    }
                    // Half of the width not covered by a page: 26dp at 3px per dp gives 39px, and
                    // the layout without contentLayout gives 0.
                    it.pendingOffset = ((bannerView.resources.displayMetrics.widthPixels - pageWidth) / 2).toInt()
                    it.pendingPosition = position
                    // Both pending values are assigned before requestLayout, so the next layout
                    // pass can use them.
                    bannerView.requestLayout()
                }
                // The indicator gets the clamped data index, not the looped adapter position.
                indicator?.currentPosition = autoScrollPosition.coerceIn(0, banners.size - 1)
            }
            onLayoutListenerAttached()
            return
        }
        bannerSignature = signature
        // 预加载封面图
        banners.forEach {
            if (!it.coverUri.isNullOrEmpty()) {
                // Warms Glide's cache for every non-empty cover before its page is shown.
                Glide.with(fragmentActivity).load(it.coverUri).preload()
            }
        }
        // setData only reaches an adapter created by bindBanners; before that, the new list is
        // recorded but nothing is bound.
        adapter?.setData(banners)
        val scrollPosition = autoScrollPosition?.coerceIn(0, banners.size - 1)
        val position = if (scrollPosition == null) {
            adapter?.getStartPosition() ?: 0
        } else {
            adapter?.let {
                if (it.isLoopEnabled()) {
                    scrollPosition + it.getStartPosition()
                } else {
                    scrollPosition.coerceIn(0, banners.size - 1)
                }
            } ?: 0
        }
        (bannerView.layoutManager as? CenterLayoutManagerWithInitPosition)?.let {
            val pageWidth = if (contentLayout != null) {
                bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPxFloat(26.0f)
            } else {
                bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPxFloat(0.0f)
            }
            it.pendingOffset = ((bannerView.resources.displayMetrics.widthPixels - pageWidth) / 2).toInt()
            it.pendingPosition = position
            bannerView.requestLayout()
        }
        if (scrollPosition != null) {
            indicator?.currentPosition = scrollPosition
        }
        // Every path through updateBanners that has banners ends here, so the loop restarts after
        // each refresh.
        onLayoutListenerAttached()
    }

    fun onLayoutListenerAttached() {
        val window = fragmentActivity
        // No listener is registered once the activity is finishing or destroyed.
        if (window.isFinishing || window.isDestroyed) return
        // Removing the earlier listener keeps at most one pending.
        globalLayoutListener?.let { bannerView.removeGlobalLayoutListener(it) }
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so it acts once per arming. The
                // activity is checked again because the layout can arrive after the activity
                // starts finishing.
                bannerView.removeGlobalLayoutListener(this)
                globalLayoutListener = null
                if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) return

                bannerView.forEach {
                    (bannerView.getChildViewHolder(it) as? LanveBexBannerViewHolder)?.syncHeightWithRecyclerView()
                }
                val viewHolder = bannerView.findMostVisibleViewHolder() as? LanveBexBannerViewHolder
                // The most visible holder is bound and handed to the loop, so automatic scrolling
                // starts from the page actually on screen.
                viewHolder?.bindItemData()
                adapter?.startAutomaticLoop(viewHolder)
                updateIndicator()
            }
        }
        globalLayoutListener = listener
        bannerView.addGlobalLayoutListener(listener)
        // Forces a layout pass so the listener fires even when nothing else changed.
        bannerView.requestLayout()
    }


    fun updateIndicator() {
        val position = bannerView.findMostVisibleChildPosition()
        val bannerSize = adapter?.dataSet?.size ?: return
        // Uses the same modulo mapping as getCurrentBannerIndex, but leaves the indicator
        // unchanged instead of setting -1.
        val indicatorPosition = if (position != RecyclerView.NO_POSITION && bannerSize > 0) {
            position % bannerSize
        } else {
            -1
        }
        if (indicatorPosition != -1) {
            indicator?.currentPosition = indicatorPosition
        }
    }

    fun bindBanners(
        list: List<LanveBexBanner>,
        startPosition: Int = 0,
        endPosition: Int = 0,
        benefit: GetMarketingModuleData.BenefitItem? = null,
    ) {
        // Nothing is bound, not even the benefit row, once the activity is finishing.
        if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) return
        if (benefit?.iconUrl != null) {
            subBannerView?.visibility = View.VISIBLE
            subBannerView?.let {
                Glide.with(it).load(benefit.iconUrl)
                    .into(it.findViewById<ImageView>(R.id.talnenix_vip__iv_vip_sub_icon))
                it.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_banner_desc).text = benefit.bannerTitle
                // TextView's float setter uses sp, so titles over 20 characters drop to 11sp.
                if (benefit.bannerTitle.length > 20) {
                    it.findViewById<TextView>(R.id.talnenix_vip__tv_vip_sub_banner_desc).textSize = 11f
                }
            }
            subBannerView?.setOnClickListener(UsedBenefitsClickListener(this, benefit))
            if (TalneNixConfig.disabled) (subBannerView?.layoutParams as? ConstraintLayout.LayoutParams)?.let { it.bottomMargin = DimenConverter.dpToPx(0) }
        } else {
            subBannerView?.visibility = View.GONE
        }
        // This local shadows the constructor flag and grows by 56dp when a benefit icon shows.
        var extraTopOffset = if (this.extraTopOffset) DimenConverter.dpToPx(58) else 0
        if (list.isEmpty() || list.size == 0) {
            (contentLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                if (benefit?.iconUrl != null) {
                    extraTopOffset += DimenConverter.dpToPx(56)
                }
                // With no banners, the content sits 72dp below the top, or 20dp when disabled,
                // plus the offsets. For example, extra offset and a benefit icon give 72 + 58 + 56
                // = 186dp.
                if (TalneNixConfig.disabled) it.topMargin = DimenConverter.dpToPx(20) + extraTopOffset
                else it.topMargin = DimenConverter.dpToPx(72) + extraTopOffset
            }
            bannerView.visibility = View.GONE
            return
        }
        bannerView.visibility = View.VISIBLE
        if (benefit?.iconUrl != null) {
            (contentLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                // Unlike the empty case, this builds on the margin from init; for example, 757px
                // becomes 931px.
                it.topMargin = DimenConverter.dpToPx(58) + currentTopMargin
            }
        }
        if (list.size == 1) {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            indicator?.visibility = View.INVISIBLE
        }
        // Stored in the shared field, so a later onLayoutListenerAttached or release removes this
        // listener first.
        val globalLayoutListener = BannerLayoutListener(bannerView, this)
        this.globalLayoutListener = globalLayoutListener
        bannerView.addGlobalLayoutListener(globalLayoutListener)
        BannerAdapter(
            this,
            startPosition,
            endPosition,
            initPosition,
        ).also { adapter ->
            this.adapter = adapter
            adapter.setData(list)
            contentLayout?.apply {
                val layoutManager =
                    CenterLayoutManagerWithInitPosition(bannerView.context)
                val pageWidth = bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPxFloat(26.0f)
                val startPadding =
                    ((bannerView.resources.displayMetrics.widthPixels - pageWidth) / 2).toInt()
                layoutManager.pendingOffset = startPadding
                layoutManager.pendingPosition = adapter.getStartPosition()
                // The speed is inversely tied to page width: 1000 / 1002 is about 0.998 when 78px
                // is trimmed, and 1000 / 1080 is about 0.926 at full width.
                layoutManager.scrollSpeedDp = 1000 / pageWidth
                bannerView.layoutManager = layoutManager
            }
            // 样式 2 时滚动位置额外偏移 24dp
            if (contentLayout == null) {
                val layoutManager =
                    CenterLayoutManagerWithInitPosition(bannerView.context)
                val pageWidth = bannerView.resources.displayMetrics.widthPixels - DimenConverter.dpToPxFloat(0.0f)
                val startPadding =
                    ((bannerView.resources.displayMetrics.widthPixels - pageWidth) / 2).toInt()
                layoutManager.pendingOffset = startPadding
                layoutManager.pendingPosition = adapter.getStartPosition()
                layoutManager.scrollSpeedDp = 1000 / pageWidth
                if (bannerStyle == 2) {
                    // The 24dp scroll offset applies only with style 2 and no content section,
                    // matching the offset snap set in init.
                    layoutManager.scrollOffset = DimenConverter.dpToPx(24)
                }
                bannerView.layoutManager = layoutManager
            }
            // The layout manager is set first, so the adapter attaches to a manager that already
            // holds the pending position.
            bannerView.adapter = adapter
        }
        // The signature is stored last, so an identical list passed to updateBanners takes the
        // short path.
        bannerSignature =
            list.joinToString("|") { it.toString() }
    }

}
