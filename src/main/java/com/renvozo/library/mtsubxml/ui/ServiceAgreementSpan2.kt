/*
 * Clickable text span that opens the agreement item's link in a web page screen, themed by the
 * dialog's config and titled with the service agreement string; clicks that come too soon after a
 * previous one are dropped, and the span draws without an underline.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import api.model.ProductListData
import app.billing.util.ClickUtils
import com.renvozo.library.mtsubxml.R

class ServiceAgreementSpan2(
    val context: Context,
    val dialog: RechargeFragment,
    val agreementItem: ProductListData.ListData,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        if (ClickUtils.isRapidClick()) {
            return
        }
        SubSimpleWebActivity.SubSimpleWebLauncher.start(
            context,
            dialog.config.themePathInt,
            agreementItem.checkBox.linkUrl,
            false,
            dialog.getString(R.string.talnenix_vip__vip_sub_vip_join_dialog_service)
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
