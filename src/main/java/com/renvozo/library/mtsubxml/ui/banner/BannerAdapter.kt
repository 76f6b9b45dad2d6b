/*
 * Shows a list of banners in a RecyclerView as a carousel. With two or more banners, the adapter
 * reports an almost endless item count and maps each position back to a banner by modulo, so the
 * user can scroll both ways from a start position in the middle. Every holder it creates is added
 * to the set held by releaseCallbacks, so releaseAll can unbind all of them when the adapter
 * detaches. startAutomaticLoop runs the task on one holder and stops it on the other attached
 * children, and stopAutomaticLoop pauses them all. Attaching a holder rebinds it and reports its
 * banner through showBanner, and a click reports it through updateBanner.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import kotlin.collections.getOrNull
import kotlin.collections.toList
import kotlin.math.max
import app.logging.MtssLog

/**
 * 订阅页广告位适配器。
 *
 * 适配器只负责 item 复用、会员视频与自动轮播页生命周期，不决定具体广告位策略。
 */
internal class BannerAdapter(
    val listener: BannerHost,
    val itemWidth: Int,
    val itemHeight: Int,
    val itemSpacing: Int,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "LanveBexBannerAdapter"

        /**
         * Loop size large enough for practical advertising banner counts.
         */
        private const val INFINITE_LOOP_COUNT = Int.MAX_VALUE - 1

        /**
         * getItemViewType picks one of these from the banner's isSpecialType flag, and
         * VIEW_TYPE_VIDEO gets the video layout and BannerVideoViewHolder.
         */
        private const val VIEW_TYPE_NORMAL = 1
        private const val VIEW_TYPE_VIDEO = 2
    }

    /**
     * Positions map into this list as position % size. When it is empty the item count is 0, so no
     * position is mapped into it.
     */
    val dataSet = ArrayList<LanveBexBanner>()

    var recyclerView: RecyclerView? = null
    var inflater: LayoutInflater? = null

    /**
     * Reads the banner that onBindViewHolder stored under the item data tag. A view without such a
     * tag is ignored.
     */
    val itemClickListener = View.OnClickListener { view ->
        val banner = view.getTag(R.id.talnenix_vip__item_data_tag) as? LanveBexBanner
            ?: return@OnClickListener
        listener.updateBanner(banner)
    }

    /**
     * Holds the video URLs whose cover loaded, as added by BannerCoverLoadListener. It is cleared
     * when the adapter detaches.
     */
    val loadedUrlSet = LinkedHashSet<String>()
    /**
     * The no-argument constructor makes target a LinkedHashSet, which here only collects the
     * holders created in onCreateViewHolder.
     */
    val releaseCallbacks = ContinuationCallback()

    /**
     * Returns the index of the banner object in current adapter data.
     */
    fun indexOf(banner: LanveBexBanner): Int {
        // Compares with ==, so it returns the index of the first equal item, or -1 when none
        // matches.
        var index = 0
        for (item in dataSet) {
            if (item == banner) return index
            index++
        }
        return -1
    }

    /**
     * Returns the middle adapter position aligned to the first banner item when looping, otherwise 0.
     */
    fun getStartPosition(): Int {
        return if (isLoopEnabled()) {
            // The result is rounded down to a multiple of the banner count so that it maps to
            // index 0. For example, itemCount 2147483646 gives middle 1073741823, and with 4
            // banners 1073741823 % 4 = 3, so the start is 1073741820.
            val middle = itemCount / 2
            max(0, middle - (middle % dataSet.size))
        } else 0
    }

    fun isLoopEnabled(): Boolean {
        // A single banner neither loops nor reports loop completion to the host.
        return dataSet.size >= 2
    }

    fun onHolderLoopComplete(holder: LanveBexBannerViewHolder) {
        // BannerVideoViewHolder.completeLoop calls this. The host's hideBanner is reached only
        // while looping is on.
        if (isLoopEnabled()) listener.hideBanner()
    }

    fun releaseAll() {
        // Pauses the visible holders with finishing=true before it unbinds every holder ever
        // created, including holders that are no longer attached.
        stopAutomaticLoop(true)
        val releaseHolder = { holder: Any? ->
            (holder as? LanveBexBannerViewHolder)?.unbindFromWindow()
        }
        val holders = releaseCallbacks.target as LinkedHashSet<Any?>
        // Walks a snapshot of the set and then clears it, so the released holders are no longer
        // referenced.
        for (holder in holders.toList()) {
            releaseHolder(holder)
        }
        holders.clear()
    }

    /**
     * Replaces all banner items in the adapter.
     *
     * @param dataSet <tt>LanveBexBanner</tt> items.
     */
    fun setData(dataSet: List<LanveBexBanner>) {
        // List equality compares elements, so equal contents skip the copy. This also stops a call
        // with this.dataSet itself from clearing its own source. Either way, every item is
        // rebound.
        if (dataSet != this.dataSet) {
            this.dataSet.clear()
            this.dataSet.addAll(dataSet)
        }
        notifyDataSetChanged()
    }

    fun startAutomaticLoop(currentHolder: RecyclerView.ViewHolder?) {
        MtssLog.info(TAG, "startAutomaticLoopTask")
        // Without a given holder, the child with the widest visible area is used
        val targetHolder = currentHolder ?: recyclerView?.let { rv ->
            val rect = Rect()
            var maxVisibleWidth = 0
            var largestHolder: RecyclerView.ViewHolder? = null
            for (index in 0 until rv.childCount) {
                val child = rv.getChildAt(index) ?: continue
                child.getGlobalVisibleRect(rect)
                val width = rect.width()
                // The strict comparison keeps the first child when two are equally wide. A child
                // with no visible width is never chosen.
                if (width > 0 && maxVisibleWidth < width) {
                    maxVisibleWidth = width
                    largestHolder = rv.getChildViewHolder(child)
                }
            }
            largestHolder
        }
        (targetHolder as? LanveBexBannerViewHolder)?.startTask()
        // Among the attached children, only the target keeps a running task. If no target was
        // found, all of them are stopped.
        recyclerView?.let { rv ->
            for (index in 0 until rv.childCount) {
                val child = rv.getChildAt(index) ?: continue
                val childHolder = rv.getChildViewHolder(child)
                if (childHolder !== targetHolder) {
                    (childHolder as? LanveBexBannerViewHolder)?.stopTask()
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // While looping, the count is Int.MAX_VALUE - 1, so the list looks endless from
        // getStartPosition in both directions.
        return if (isLoopEnabled()) INFINITE_LOOP_COUNT else dataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 banners, position 7 maps to index 1. A banner that is missing or not special
        // gives VIEW_TYPE_NORMAL.
        return when (dataSet.getOrNull(position % dataSet.size)?.isSpecialType() == true) {
            false -> VIEW_TYPE_NORMAL
            true -> VIEW_TYPE_VIDEO
        }
    }

    fun stopAutomaticLoop(finishing: Boolean) {
        MtssLog.info(TAG, "stopAutomaticLoopTask")
        // finishing is passed on to each holder's pauseTask. In BannerVideoViewHolder it decides
        // whether the player is paused too.
        recyclerView?.let { rv ->
            for (index in 0 until rv.childCount) {
                val child = rv.getChildAt(index) ?: continue
                (rv.getChildViewHolder(child) as? LanveBexBannerViewHolder)?.pauseTask(finishing)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bannerHolder = holder as LanveBexBannerViewHolder
        // Uses the same modulo mapping as getItemViewType.
        val banner = dataSet.getOrNull(position % dataSet.size) ?: return
        val titleView = bannerHolder.titleText
        MtssLog.info("LanveBexBannerViewHolder", "bindViewHolder")
        // Click handling, onViewAttachedToWindow and the video holder's bindItemData all read the
        // banner back from this tag.
        bannerHolder.itemView?.setTag(R.id.talnenix_vip__item_data_tag, banner)
        bannerHolder.bindCover(banner.coverUri, banner.pageCover)
        // The title is hidden when it is null or empty.
        if (!banner.banner_title.isNullOrEmpty()) {
            titleView.text = banner.banner_title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        bannerHolder.tryText.text = banner.tab_button_text
        bannerHolder.syncHeightWithRecyclerView()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first parent's inflater is cached and then reused until onDetachedFromRecyclerView
        // clears it.
        val layoutInflater = inflater ?: LayoutInflater.from(parent.context).also {
            inflater = it
        }
        val holder = if (VIEW_TYPE_VIDEO == viewType) {
            val rootView = layoutInflater.inflate(
                R.layout.talnenix_vip__item_vip_sub_video_banner,
                parent,
                false
            )
            BannerVideoViewHolder(
                banner = this,
                view = rootView,
                itemWidth,
                itemHeight,
                recyclerView,
                itemSpacing = itemSpacing
            )
        } else {
            val rootView = layoutInflater.inflate(
                R.layout.talnenix_vip__item_vip_sub_image_banner,
                parent,
                false
            )
            LanveBexBannerViewHolder(
                this,
                rootView,
                itemWidth,
                itemHeight,
                recyclerView,
                itemSpacing
            )
        }
        (releaseCallbacks.target as LinkedHashSet<Any?>).add(holder)
        // One shared listener serves every holder and tells the items apart by their tag.
        holder.itemView.setOnClickListener(itemClickListener)
        return holder
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // releaseAll runs before recyclerView is cleared, so stopAutomaticLoop can still reach the
        // attached children.
        releaseAll()
        this.recyclerView = null
        this.inflater = null
        loadedUrlSet.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val bannerHolder = holder as LanveBexBannerViewHolder
        // The holder is rebound on every attach, because detach and recycle both unbind it.
        bannerHolder.syncHeightWithRecyclerView()
        bannerHolder.bindItemData()
        val banner = bannerHolder.itemView?.getTag(R.id.talnenix_vip__item_data_tag)
        if (banner is LanveBexBanner) {
            indexOf(banner)
            // The host hears about a banner each time its view becomes attached, not only once.
            listener.showBanner(banner)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val bannerHolder = holder as LanveBexBannerViewHolder
        bannerHolder.unbindFromWindow()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val bannerHolder = holder as LanveBexBannerViewHolder
        // Unbinding again is needed here because recycling can happen without a prior window
        // detach.
        bannerHolder.unbindFromWindow()
        super.onViewRecycled(bannerHolder)
    }
}
