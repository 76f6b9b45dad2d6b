/*
 * Reports how a Glide cover load ended for a banner holder. On failure and on success alike, it
 * stores a (videoUrl, loaded) pair on the cover view under the cover-show tag and then calls
 * onCoverLoadComplete with the same flag. Both callbacks return false, so Glide still hands the
 * drawable or the error to the target.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.renvozo.library.mtsubxml.R
import app.logging.TalneNixAnalytics
import com.bumptech.glide.request.target.Target

/**
 * 轮播 item 的封面加载监听器。
 */
internal class BannerCoverLoadListener(
    val holder: LanveBexBannerViewHolder,
    val videoUrl: String?
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // The false in the pair marks that the cover for this URL failed to load.
        holder.coverShowView.setTag(
            R.id.talnenix_vip__iv_banner_cover_show,
            Pair(
                videoUrl,
                false
            )
        )
        holder.onCoverLoadComplete(false)
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val holder = holder
        if (holder.style == 1) {
            TalneNixAnalytics.listeners
            System.currentTimeMillis()
        }
        val adapter = holder.adapter
        // A null or empty URL is not recorded. Other URLs go into the adapter's set, which is
        // cleared only when the adapter detaches.
        videoUrl?.takeIf { it.isNotEmpty() }?.let { adapter.loadedUrlSet.add(it) }
        holder.coverShowView.setTag(
            R.id.talnenix_vip__iv_banner_cover_show,
            Pair(
                videoUrl,
                true
            )
        )
        holder.onCoverLoadComplete(true)
        return false
    }

}
