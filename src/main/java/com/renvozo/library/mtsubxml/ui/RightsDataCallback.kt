/*
 * Turns banner data into LanveBexBanner lists and appends them to the presenter's subscription
 * (type 1) or meidou lists, then adjusts layout and exposure tracking. When both lists have items,
 * the second block gets a 210dp top margin unless extra views show, and tracking binds the list
 * that matches the default category. Otherwise the banner area collapses to a 16dp margin. Errors
 * show a network toast.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import dimen.DimenConverter
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.api.LanveBexBanner
import subscription.config.TalneNixConfig
import api.model.BannersData
import api.model.ErrorData

class RightsDataCallback(
    private val owner: LanveBexDialogPresenter
) : ApiCallback<BannersData> {

    override fun onSuccess(request: BannersData) {
        request.banners.forEach { banner ->
            val materials = when (banner.categoryType) {
                1 -> banner.scribeBannerList
                else -> banner.meidouBannerList
            }.map {
                // Material type 1 uses file_url as the cover and has no video. Any other type uses
                // cover_url as the cover and file_url as the video. Missing covers become empty
                // strings.
                if (it.banner_material_type == 1) {
                    LanveBexBanner(
                        bannerId = it.promote_material_id,
                        type = it.banner_material_type,
                        coverUri = it.file_url ?: "",
                        videoUri = "",
                        scheme = it.skip_url
                    )
                } else {
                    LanveBexBanner(
                        bannerId = it.promote_material_id,
                        type = it.banner_material_type,
                        coverUri = it.cover_url ?: "",
                        videoUri = it.file_url,
                        scheme = it.skip_url
                    )
                }
            }
            if (banner.categoryType == 1) {
                // This appends rather than replaces, so a repeated response or two entries of the
                // same type add both sets.
                owner.scribeBanners += materials.toMutableList()
            } else {
                owner.meidouBanners += materials.toMutableList()
            }
        }

        val scribeBanners = owner.scribeBanners
        val meidouBanners = owner.meidouBanners
        val showExtraViews = owner.view.showExtraViews

        if (scribeBanners.isNotEmpty() && meidouBanners.isNotEmpty()) {
            if (!showExtraViews) {
                (owner.view.binding.secondBlock.layoutParams as ConstraintLayout.LayoutParams).topMargin = DimenConverter.dpToPx(210)
            }
            // 默认分类不是订阅时展示美豆 banner
            if (owner.retryCount != 1) {
                // retryCount is the default categoryType stored by ProductListCallback, and its
                // value 0 when no category was flagged also selects meidou here.
                owner.view.exposureTracker?.bindBanners(meidouBanners)
            } else {
                owner.view.exposureTracker?.bindBanners(scribeBanners)
            }
        } else {
            // 任一类 banner 为空时收起 banner 区域
            if (showExtraViews) {
                // When extra views show, both banner views are hidden, and the margin is reset to
                // 16dp in either case.
                owner.view.binding.imageFive.visibility = View.GONE
                owner.view.binding.iconThree.visibility = View.GONE
            }
            (owner.view.binding.secondBlock.layoutParams as ConstraintLayout.LayoutParams).topMargin = DimenConverter.dpToPx(16)
            owner.view.binding.constraintRoot.requestLayout()
        }
    }

    override fun onError(error: ErrorData) {
        // If TalneNixConfig.context is null, the toast shows the text "null".
        owner.showToast(TalneNixConfig.context
            ?.resources
            ?.getString(R.string.talnenix_vip__vip_sub_network_error)
            .toString())
    }
}
