/*
 * Clickable span for the service agreement text. A click, unless it is dropped as a rapid click,
 * opens the product's checkbox link in a simple web page that uses the fragment's theme and the
 * service agreement title.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.renvozo.library.mtsubxml.R
import api.model.ProductListData
import app.billing.util.ClickUtils

class ServiceAgreementSpan(
    val context: Context,
    val presenter: MyRechargeDialogFragment,
    val agreementSource: ProductListData.ListData
) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        if (ClickUtils.isRapidClick()) {
            return
        }
        SubSimpleWebActivity.SubSimpleWebLauncher.start(
            context, presenter.config.themePathInt, agreementSource.checkBox.linkUrl, false, presenter.getString(
                R.string.talnenix_vip__vip_sub_vip_join_dialog_service
            )
        )
    }

    /**
     * Not calling super skips ClickableSpan's default link color and underline, so the span keeps
     * the surrounding text's color.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
