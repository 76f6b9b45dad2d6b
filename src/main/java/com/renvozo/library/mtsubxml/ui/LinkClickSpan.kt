/*
 * A clickable text span that draws bold, non-underlined text in the theme's
 * talnenix_color_contentLink color. A tap tells the callback registered in
 * LanveBexMangerActivity.loginHelperA to dismiss.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import com.renvozo.library.mtsubxml.R

class LinkClickSpan(private val context: Context) : ClickableSpan() {
    /**
     * An empty or cleared reference makes a tap do nothing; whatever is held must implement
     * DismissCallback, or the cast throws.
     */
    override fun onClick(widget: View) {
        // 通知已登记的回调
        LanveBexMangerActivity.loginHelperA.helperRef?.get()
            ?.let {
                (it as TalneNixWindowHelper.DismissCallback).onDismiss()
            }
    }

    override fun updateDrawState(ds: TextPaint) {
        val tempTypedValue = TypedValue()
        // With resolveRefs true, references are followed, so data holds the final color value.
        context.theme.resolveAttribute(
            R.attr.talnenix_color_contentLink, tempTypedValue, true
        )
        ds.color = tempTypedValue.data
        ds.isFakeBoldText = true
        ds.isUnderlineText = false
    }
}
