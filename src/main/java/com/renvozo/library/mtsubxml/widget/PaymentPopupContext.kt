package com.renvozo.library.mtsubxml.widget

/**
 * What AddOnRetentionDialog reports to the payment that opened it.
 */
interface PaymentPopupContext {
    /** The dialog could not be shown. */
    fun onFail()

    /** The user took the add-on [packageId] with the main product. */
    fun purchaseAddOn(packageId: String)

    /** The user went on without the add-on. */
    fun onSkip()
}
