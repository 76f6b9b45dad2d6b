/*
 * Styles a span of text as a bold, underlined link in the theme's content-link color. On a click
 * that is not rejected as rapid, it opens the Play Store subscriptions page through TalneNix.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.mtsubxml.R
import app.logging.MtssLog
import app.billing.util.ClickUtils

// 点击跳转到 Google Play 订阅管理页的链接样式
class GoogleLinkClickSpan(private val context: Context) : ClickableSpan() {
    override fun onClick(widget: View) {
        MtssLog.info("getToGoogleLinkClickSpan", "getToGoogleLinkClickSpan")
        // A click that ClickUtils.isRapidClick reports as rapid is still logged, but it opens
        // nothing.
        if (!ClickUtils.isRapidClick()) {
            TalneNix.openPlayStoreSubscriptions(context, "")
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        val value = TypedValue()
        context.theme.resolveAttribute(R.attr.talnenix_color_contentLink, value, true)
        ds.color = value.data
        ds.isFakeBoldText = true
        ds.isUnderlineText = true
    }
}
