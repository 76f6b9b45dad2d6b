/*
 * Implements AgreementAction by opening a ServiceAgreementDialog over the given activity, in the
 * host config's theme, with the text held in agreementText and the config's custom point
 * parameters; agreeing goes to an AgreementConfirmListener.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.AgreementAction
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import kotlin.jvm.internal.Ref
import api.model.ProductListData

/**
 * agreementText is a shared Ref, so the dialog shows whatever it holds when showAgreementDialog
 * runs, not when this object was built.
 */
class AgreementDialogShower(
    private val agreementText: Ref.ObjectRef<String>,
    private val activity: FragmentActivity,
    private val host: SubPageHost,
    private val payParams: ProductListData.ListData,
    private val platform: TalneNixConstants.OwnPayPlatform,
    private val flag: Boolean
) : AgreementAction {
    override fun showAgreementDialog() {
        val config = host.config
        val s = ""
        if (!s.isBlank()) {
            agreementText.element = s
        }
        // flag becomes the listener's reopen value, which it later hands to PaymentBindIdCallback.
        ServiceAgreementDialog(
            activity,
            config.themePathInt,
            agreementText.element, config.pointArgs.customParams,

            AgreementConfirmListener(platform, host, payParams, flag)
        ).show()
    }
}
