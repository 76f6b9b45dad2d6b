/*
 * Sizes one banner page according to its style, loads its cover with Glide and runs a five-second
 * main-thread timer that tells the adapter to move on to the next page. The constructor calls
 * initLayoutParams once. bindItemData reads a LanveBexBanner from the item view's tag and hands
 * its URIs to bindCover. bindCover keeps a (uri, loaded) Pair as a tag on coverShowView so that a
 * rebind with the same URI and a usable drawable skips the request. The AtomicBoolean taskRunning
 * is shared by startTask, the runnable, stopTask, pauseTask and unbindFromWindow, and allows at
 * most one pending timer post.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.doOnPreDraw
import dimen.DimenConverter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import com.renvozo.library.mtsubxml.widget.TalneNixGradientBackgroundLayout
import com.renvozo.library.mtsubxml.widget.RoundedFrameLayout
import app.logging.MtssLog
import app.billing.util.ScreenUtils
import util.visible
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import java.util.concurrent.atomic.AtomicBoolean

/**
 * style selects the branch used in initLayoutParams and in resolveRadius. allViewHeight is read
 * only by the full-screen branch. A placeholderRes of -1 means no resource placeholder is used.
 */
internal open class LanveBexBannerViewHolder(
    val adapter: BannerAdapter,
    view: View,
    val style: Int,
    allViewHeight: Int,
    private val recyclerView: RecyclerView?,
    @DrawableRes private val placeholderRes: Int
) : RecyclerView.ViewHolder(view) {

    /**
     * This is the main cover; bindCover loads into it and stores its (uri, loaded) tag here.
     */
    val coverShowView: ImageView = view.findViewById(R.id.talnenix_vip__iv_banner_cover_show)
    val tryText: TextView = view.findViewById(R.id.talnenix_vip__tv_banner_try)
    val titleText: TextView = view.findViewById(R.id.talnenix_vip__tv_banner_title)
    /**
     * Receives the page cover only in full-screen style and is otherwise untouched except when
     * unbindFromWindow clears it.
     */
    private val coverView: ImageView = view.findViewById(R.id.talnenix_vip__iv_banner_cover)
    /**
     * Bound to the main looper, so taskRunnable runs on the UI thread no matter which thread posts
     * it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * True while a timer post is pending; getAndSet lets start and stop check and change it in one
     * step.
     */
    val taskRunning: AtomicBoolean = AtomicBoolean(false)

    // 轮播计时到点：滚动到下一张
    private val taskRunnable: Runnable = Runnable {
        // The host scrolls on as an auto-next, so the next page's timer starts when it settles.
        // getAndSet(false) completes a running task once; without looping nothing happens.
        if (adapter.isLoopEnabled() && taskRunning.getAndSet(false)) {
            adapter.onHolderLoopComplete(this)
        }
    }

    /**
     * Runs once per holder; initLayoutParams is public, so it can be called again with a new
     * height.
     */
    init {
        initLayoutParams(allViewHeight)
    }

    /**
     * Writes size and corner radii straight into the layout params of the banner frame; a style
     * outside the four constants leaves the frame untouched.
     */
    fun initLayoutParams(allViewHeight: Int) {
        MtssLog.info(KEY, "init layoutParams")
        val talneNixTTVBannerLayout = itemView.findViewById<RoundedFrameLayout>(R.id.talnenix_vip__ttv_banner_layout)
        when (style) {
            DEFAULT_STYLE -> {
                val screenWidth = talneNixTTVBannerLayout.resources.displayMetrics.widthPixels
                val layoutWidth = screenWidth - DimenConverter.dpToPx(32)
                talneNixTTVBannerLayout.layoutParams.width = layoutWidth
                // For example, a 1080 px screen with dpToPx(32) giving 96 yields a width of 984
                // and a height of (984 * 0.50145775) = 493.43, truncated to 493.
                talneNixTTVBannerLayout.layoutParams.height = (layoutWidth * 0.50145775f).toInt()
                val radius = resolveRadius(talneNixTTVBannerLayout, DEFAULT_STYLE).toFloat()
                talneNixTTVBannerLayout.setTopLeftRadius(radius)
                talneNixTTVBannerLayout.setTopRightRadius(radius)
                talneNixTTVBannerLayout.setBottomLeftRadius(radius)
                talneNixTTVBannerLayout.setBottomRightRadius(radius)
                talneNixTTVBannerLayout.invalidate()
            }

            DIALOG_STYLE -> {
                val radius = resolveRadius(talneNixTTVBannerLayout, DIALOG_STYLE).toFloat()
                val coverHeight = DimenConverter.dpToPx(280)
                // 绘制前设定封面高度与顶部圆角
                talneNixTTVBannerLayout.doOnPreDraw {
                    talneNixTTVBannerLayout.layoutParams.height = coverHeight
                    talneNixTTVBannerLayout.setTopLeftRadius(radius)
                    talneNixTTVBannerLayout.setTopRightRadius(radius)
                    talneNixTTVBannerLayout.requestLayout()
                }
            }

            FULL_SCREEN_STYLE -> {
                val screenWidth = talneNixTTVBannerLayout.resources.displayMetrics.widthPixels
                talneNixTTVBannerLayout.layoutParams.width = screenWidth
                // A non-zero allViewHeight takes the rest of the screen, e.g. a screen of 2400
                // minus 900 gives 1500; zero falls back to width-based height, 1080 * 1.1146667 =
                // 1203.
                if (allViewHeight != 0) {
                    talneNixTTVBannerLayout.layoutParams.height =
                        ScreenUtils.getScreenHeight(talneNixTTVBannerLayout.context) - allViewHeight
                } else {
                    talneNixTTVBannerLayout.layoutParams.height = (screenWidth * 1.1146667f).toInt()
                }
                recyclerView?.let { rv ->
                    val lp = rv.layoutParams
                    // Only a non-positive RecyclerView height (0 or a MATCH_PARENT/WRAP_CONTENT
                    // constant) is replaced by the banner height; an explicit positive height is
                    // kept, and syncHeightWithRecyclerView later copies that one back onto the
                    // banner.
                    if (lp != null && lp.height <= 0) {
                        lp.height = talneNixTTVBannerLayout.layoutParams.height
                        rv.layoutParams = lp
                    }
                }
                MtssLog.info("allViewHeight", "mAllViewHeight:$allViewHeight")

                // 底部两角圆角
                val radius = resolveRadius(talneNixTTVBannerLayout, FULL_SCREEN_STYLE).toFloat()
                // Top corners are square and only the bottom two are rounded.
                talneNixTTVBannerLayout.setTopLeftRadius(0f)
                talneNixTTVBannerLayout.setTopRightRadius(0f)
                talneNixTTVBannerLayout.setBottomLeftRadius(radius)
                talneNixTTVBannerLayout.setBottomRightRadius(radius)
                talneNixTTVBannerLayout.invalidate()
                // The bottom gradient layer is made visible only in this style.
                itemView.findViewById<TalneNixGradientBackgroundLayout>(R.id.talnenix_vip__tv_banner_bottom).visibility = View.VISIBLE
            }

            HALF_SCREEN_STYLE -> {
                val screenWidth = talneNixTTVBannerLayout.resources.displayMetrics.widthPixels
                // Leaves room for three 24 dp gaps; with 24 dp = 72 px on a 1080 px screen the
                // width is 864 and the height is 864 * 0.7066381 = 610.
                val layoutWidth = screenWidth - DimenConverter.dpToPx(24) * 3
                talneNixTTVBannerLayout.layoutParams.width = layoutWidth
                // The cast throws ClassCastException if the parent supplies layout params without
                // margins.
                val layoutParams = talneNixTTVBannerLayout.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = DimenConverter.dpToPx(24)
                talneNixTTVBannerLayout.layoutParams = layoutParams
                talneNixTTVBannerLayout.layoutParams.height = (layoutWidth * 0.7066381f).toInt()

                val radius = resolveRadius(talneNixTTVBannerLayout, HALF_SCREEN_STYLE).toFloat()
                talneNixTTVBannerLayout.setTopLeftRadius(radius)
                talneNixTTVBannerLayout.setTopRightRadius(radius)
                talneNixTTVBannerLayout.setBottomLeftRadius(radius)
                talneNixTTVBannerLayout.setBottomRightRadius(radius)
                talneNixTTVBannerLayout.invalidate()
                // The try and title texts are made visible only in this style.
                itemView.findViewById<TextView>(R.id.talnenix_vip__tv_banner_try).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.talnenix_vip__tv_banner_title).visibility = View.VISIBLE
            }
        }
    }

    open fun startTask() {
        MtssLog.info(KEY, "startTask")
        // Nothing is posted when looping is off; getAndSet(true) makes repeated calls post only
        // one 5000 ms runnable.
        if (adapter.isLoopEnabled() && !taskRunning.getAndSet(true)) {
            handler.postDelayed(taskRunnable, 5000)
        }
    }

    open fun stopTask() {
        MtssLog.info(KEY, "stopTask")
        // The flag is cleared even when looping is off, but a callback is removed only if one was
        // running and looping is on.
        if (taskRunning.getAndSet(false) && adapter.isLoopEnabled()) {
            handler.removeCallbacks(taskRunnable)
        }
    }

    /**
     * Unlike stopTask, when looping is disabled taskRunning is left as it is.
     */
    open fun pauseTask(startTask: Boolean) {
        MtssLog.info(KEY, "pauseTask")
        if (adapter.isLoopEnabled()) {
            if (taskRunning.getAndSet(false)) {
                handler.removeCallbacks(taskRunnable)
            }
        }
    }

    /** 全屏样式下把 banner 布局高度同步为 RecyclerView 的高度 */
    fun syncHeightWithRecyclerView() {
        // Only the full-screen style follows the RecyclerView, and only when it has a positive
        // explicit height; requestLayout is called only when the value actually changes.
        if (style == FULL_SCREEN_STYLE) {
            val lp = recyclerView?.layoutParams ?: return
            val height = lp.height
            if (height > 0) {
                val talneNixTTVBannerLayout =
                    itemView.findViewById<RoundedFrameLayout>(R.id.talnenix_vip__ttv_banner_layout)
                if (talneNixTTVBannerLayout.layoutParams.height != height) {
                    talneNixTTVBannerLayout.layoutParams.height = height
                    talneNixTTVBannerLayout.requestLayout()
                }
            }
        }
    }

    /** 停止轮播；页面已结束时释放图片请求并清空封面 */
    open fun unbindFromWindow() {
        MtssLog.info(KEY, "unbindViewHolderFromWindow")
        // Flag and callback are reset without checking looping, so no stale timer fires on a
        // detached holder.
        closeLoading()
        taskRunning.set(false)
        handler.removeCallbacks(taskRunnable)
        val activityContext = adapter.listener.getFragmentManager()
        // The object returned by getFragmentManager is checked for null, finishing or destroyed;
        // only then are requests cleared, through the application context, and are the images and
        // the tag dropped.
        if (activityContext == null || activityContext.isFinishing || activityContext.isDestroyed) {
            val applicationContext = itemView.context.applicationContext
            Glide.with(applicationContext).clear(coverShowView)
            Glide.with(applicationContext).clear(coverView)
            coverShowView.setImageDrawable(null)
            coverView.setImageDrawable(null)
            // Resetting the tag keeps the next bindCover from treating the emptied view as already
            // cached.
            coverShowView.setTag(R.id.talnenix_vip__iv_banner_cover_show, null)
        }
    }

    open fun bindItemData() {
        // Without a LanveBexBanner tag nothing is bound.
        val bannerCard = itemView?.getTag(R.id.talnenix_vip__item_data_tag) as? LanveBexBanner ?: return
        // coverUri goes to coverShowView; pageCover is used only by the full-screen background.
        bindCover(bannerCard.coverUri, bannerCard.pageCover)
    }

    /**
     * Decides whether the current drawable can be reused, cleared or kept as placeholder, then
     * starts a Glide request whose listener updates the tag and reports completion.
     */
    fun bindCover(uri: String?, cover: String?) {
        MtssLog.info("$KEY", "bindCoverUI($uri)")
        val imageView = coverShowView
        // A null or empty uri returns before anything is loaded, including the full-screen
        // background.
        uri ?: return
        if (uri.isEmpty()) return
        if (style == FULL_SCREEN_STYLE) {
            // If getFragmentManager returns null, the whole method returns and no cover request is
            // made.
            Glide.with(adapter.listener.getFragmentManager() ?: return)
                .load(cover)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(coverView)
        }
        val shown = (imageView.getTag(R.id.talnenix_vip__iv_banner_cover_show) as? Pair<*, *>)
        val tagUri = shown?.first as? String
        val tagLoaded = shown?.second as? Boolean ?: false
        // Cached means the tag records this uri as fully loaded and the view still holds a
        // drawable.
        val cached = tagLoaded && tagUri == uri && imageView.drawable != null
        val drawable = imageView.drawable
        // A recycled bitmap is not ready; a WebpDrawable never counts as ready, so animated covers
        // are always requested again; any other non-null drawable counts as ready.
        val drawableReady = when (drawable) {
            is BitmapDrawable -> drawable.bitmap != null && !(drawable.bitmap!!.isRecycled())
            is WebpDrawable -> false
            null -> false
            else -> true
        }

        when {
            // Same uri and a usable drawable: completion is reported at once and no request is
            // made.
            cached && drawableReady -> {
                onCoverLoadComplete(true)
                return
            }

            cached -> {
                imageView.setImageDrawable(null)
            }

            // A stale drawable that is not ready is removed, so it is not drawn while the new load
            // runs.
            !drawableReady && drawable != null -> {
                imageView.setImageDrawable(null)
            }
        }

        onCoverLoadStart()

        // 旧图仅在非位图、非 webp 时作为占位图
        val placeholderDrawable =
            if (drawable !is BitmapDrawable && drawable !is WebpDrawable && drawable != null) drawable else null
        // Marked as not loaded before the request, so a failed or interrupted load is never taken
        // as cached.
        imageView.setTag(R.id.talnenix_vip__iv_banner_cover_show, uri to false)

        // 缓存策略
        val diskCacheStrategy = DiskCacheStrategy.DATA

        // The 2 dp rounded corners apply only when the result is a WebpDrawable; other resources
        // are left untransformed.
        val transformOptions = RequestOptions().optionalTransform(
            WebpDrawable::class.java,
            WebpDrawableTransformation(RoundedCorners(DimenConverter.dpToPx(2)))
        )
        // A drawable of another type (neither bitmap nor webp) stays on screen as placeholder.
        // Here cached && drawableReady is always false, so the next branch depends only on
        // placeholderRes being set.
        val requestOptions: RequestOptions = if (placeholderDrawable != null) {
            transformOptions.placeholder(placeholderDrawable)
        } else if (!(cached && drawableReady) && placeholderRes != -1) {
            transformOptions.placeholder(placeholderRes)
        } else {
            transformOptions.dontAnimate()
        }
        // A null return here ends the method with the tag still (uri, false).
        Glide.with(adapter.listener.getFragmentManager() ?: return)
            .load(uri)
            .apply(requestOptions)
            .diskCacheStrategy(diskCacheStrategy)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide carry on with its usual failure handling on the
                    // target.
                    onCoverLoadComplete(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only a successful load marks the uri as loaded and enables the shortcut on
                    // the next bind.
                    imageView.setTag(
                        R.id.talnenix_vip__iv_banner_cover_show, uri to true
                    )
                    onCoverLoadComplete(true)
                    return false
                }
            })
            .into(imageView)
            .clearOnDetach()
    }

    /**
     * Only DEFAULT_STYLE is visible outside; the other style values are private to this holder.
     */
    companion object {
        const val DEFAULT_STYLE = 0
        private const val FULL_SCREEN_STYLE = 1
        private const val HALF_SCREEN_STYLE = 2
        private const val DIALOG_STYLE = 3
        private const val KEY = "LanveBexBannerViewHolder"

        @JvmStatic
        fun resolveRadius(view: RoundedFrameLayout, style: Int): Int {
            val attrs =
                when (style) {
                    DEFAULT_STYLE -> intArrayOf(R.attr.talnenix_radius_radiusCarousel_radis)
                    HALF_SCREEN_STYLE -> intArrayOf(R.attr.talnenix_radius_radiusCardL_radis)
                    DIALOG_STYLE -> intArrayOf(R.attr.talnenix_radius_radiusPopUpDialog_radis)
                    FULL_SCREEN_STYLE -> intArrayOf(R.attr.talnenix_radius_radiusBannerPrimary_radis)
                    else -> null
                } ?: return -1
            val typedArray = view.context.obtainStyledAttributes(TypedValue().resourceId, attrs)
            val radius = typedArray.getDimensionPixelSize(0, -1)
            // The TypedArray is recycled as soon as the value is read, so it cannot be used
            // afterwards.
            typedArray.recycle()
            return radius
        }
    }

    /**
     * Open hook that only logs here; it is reached from unbindFromWindow and onCoverLoadComplete.
     */
    open fun closeLoading() {
        MtssLog.info("$KEY", "closeLoading")
    }

    private fun onCoverLoadStart() {
        MtssLog.info("LanveBexBannerViewHolder", "onCoverLoadStart")
        // The cover view is shown before every request, so the placeholder is visible while the
        // load runs.
        coverShowView.visible()
        MtssLog.info(KEY, "showLoading")
    }

    /**
     * Called on a cache hit, a failure and a success alike; the success flag is only logged before
     * closeLoading.
     */
    fun onCoverLoadComplete(success: Boolean) {
        MtssLog.info("$KEY", "onCoverLoadComplete($success)")
        closeLoading()
    }
}
