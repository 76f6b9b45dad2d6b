/*
 * Shows the service agreement dialog for a product. It uses the URL held in a shared reference,
 * the config's theme and custom parameters, and an agreement check listener that carries the
 * platform and the reopen flag.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import com.renvozo.library.mtsubxml.AgreementAction
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import kotlin.jvm.internal.Ref
import api.model.ProductListData

class ServiceAgreementCallback(private val urlRef: Ref.ObjectRef<String>, private val activity: FragmentActivity, private val state: TalnenixPaymentActivity, private val listData: ProductListData.ListData, private val platform: OwnPayPlatform, private val reopen: Boolean) : AgreementAction {
    override fun showServiceAgreement() {
        val config = state.config
        val agreementTextForServe = ""
        if (agreementTextForServe.isNotBlank()) {
            urlRef.element = agreementTextForServe
        }
        val themeId = config.themePathInt
        val dialog = ServiceAgreementDialog(
            activity,
            themeId,
            urlRef.element,
            config.pointArgs.customParams,
            AgreementCheckListener(platform, state, listData, reopen)
        )
        dialog.show()
    }
}
