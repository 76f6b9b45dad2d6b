package com.renvozo.library.mtsubxml.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import app.billing.util.ClickUtils
import com.renvozo.library.mtsubxml.R

/**
 * The highlighted words of the selected product's agreement line: a tap opens that product's
 * agreement page (its check box link), as the other agreement spans do.
 */
class ProtocolClickableSpan(
    private val presenter: LanveBexPayWindowPresenter,
    private val themeContext: ContextThemeWrapper,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (ClickUtils.isRapidClick()) return
        val product = presenter.productAdapter?.findSelectedProduct() ?: return
        SubSimpleWebActivity.SubSimpleWebLauncher.start(
            themeContext, presenter.config.themePathInt, product.checkBox.linkUrl, false,
            themeContext.getString(R.string.talnenix_vip__vip_sub_vip_join_dialog_service)
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        val typedValue = TypedValue()
        themeContext.theme.resolveAttribute(R.attr.talnenix_color_contentLink, typedValue, true)
        ds.color = typedValue.data
        ds.isUnderlineText = false
    }
}
