/*
 * When the confirm window closes, hands the stored product id, payment platform and pause-return
 * flag to the fragment's presenter to submit the payment.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.library.mtsubxml.TalneNixWindowHelper

class OwnPayConfirmCallback(private val fragment: LanveBexMdDialogFragment, private val mainProductId: String, private val selectedPlatform: TalneNixConstants.OwnPayPlatform, private val isReturnOfSubscriptionPauseUser: Boolean) : TalneNixWindowHelper.SimpleCallback {
    
    override fun onClose() {
        // If the fragment no longer has a presenter when the window closes, the close is ignored
        // and no payment is submitted.
        val presenter = fragment.presenter ?: return
        presenter.submitPayment(mainProductId, selectedPlatform, isReturnOfSubscriptionPauseUser)
    }
}
