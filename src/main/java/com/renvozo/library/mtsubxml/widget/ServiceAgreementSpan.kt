/*
 * A clickable text span for a product's service agreement that ignores rapid repeat clicks. When
 * the product has a non-empty agreement URL, the click opens that URL in the in-app web screen,
 * titled with the service string. Otherwise it passes the agreement protocol type and the host
 * activity to the host dialog's callback. The span keeps the paint's color and only removes the
 * underline.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import api.model.ProductListData
import app.billing.util.ClickUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.DialogHost
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity
import subscription.config.TalneNixConfig

/**
 * 打开会员服务协议页的 Span
 */
class ServiceAgreementSpan(
    private val item: ProductListData.ListData,
    private val context: Context,
    private val config: TalneNixWindowConfigForServe,
    private val host: DialogHost
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        //-----------防双击------------------
        if (ClickUtils.isRapidClick()) {
            return
        }
        //-----------end---------------------
        if (item.getServiceAgreement().getUrl().length > 0) {
            // If TalneNixConfig.context is null, the string template turns the missing title into
            // the literal text "null".
            SubSimpleWebActivity.SubSimpleWebLauncher.start(
                context = context,
                themePathInt = config.themePathInt,
                url = item.getServiceAgreement().getUrl(),
                isTestEnv = false,
                title = "${
                    TalneNixConfig.context?.resources?.getString(
                        R.string.talnenix_vip__vip_sub_vip_join_dialog_service
                    )
                }"
            )
        } else {
            val protocolType = item.getAgreementProtocol().getProtocolType()
            // The callback is optional; when none is set, the click has no effect beyond the
            // rapid-click check.
            host.dialog.callback?.onActivityResult(host.hostActivity, protocolType)
        }
    }
}
