package com.renvozo.library.mtsubxml.widget

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import databinding.MtsubVipDialogVipSubRetain2DialogAlertBinding

/**
 * Puts RetentionDialog's coupon image behind its gift row; a cleared load shows the placeholder.
 */
class RetentionCouponTarget(private val binding: MtsubVipDialogVipSubRetain2DialogAlertBinding) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        binding.talnenixVipLlLanveBexManagerGift.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        binding.talnenixVipLlLanveBexManagerGift.background = placeholder
    }
}

/**
 * Puts one of RetentionDialog's images behind a part of it: kind 1 (the pop-up image) behind the
 * whole window, any other kind behind the gift row.
 */
class RetentionDrawableTarget(
    private val binding: MtsubVipDialogVipSubRetain2DialogAlertBinding,
    private val kind: Int
) : CustomTarget<Drawable>() {
    private val view get() = if (kind == 1) binding.root else binding.talnenixVipLlLanveBexManagerGift

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.background = resource
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        view.background = placeholder
    }
}
