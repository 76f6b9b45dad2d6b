package com.renvozo.library.mtsubxml.widget

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.renvozo.library.mtsubxml.R

/**
 * Rounds a view's outline with the theme's popup corner radius
 * (talnenix_radius_radiusPopUpDialog_radis), recomputed from the view's size on each layout.
 */
class OutlineClipProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        val typedArray = view.context.obtainStyledAttributes(intArrayOf(R.attr.talnenix_radius_radiusPopUpDialog_radis))
        val radius = typedArray.getDimensionPixelSize(0, 0).toFloat()
        typedArray.recycle()
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
