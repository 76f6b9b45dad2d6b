package com.renvozo.library.mtsubxml.ui

import api.model.EntranceProductsData
import api.model.ErrorData
import com.renvozo.library.talnenix.TalneNix

/** Fills the function window with the server's products and shows it; a failure tells the page. */
class MDSubCallback(private val dialog: LanveBexDialogFragment) : TalneNix.ResultCallback<EntranceProductsData> {
    override fun onSuccess(data: EntranceProductsData) {
        val activity = dialog.attachedActivity ?: return
        LanveBexLoadingDialog.hide(activity)
        dialog.setEntranceData(data)
        if (dialog.products.isEmpty()) {
            dialog.scriptHandler?.onPrepare()
            return
        }
        dialog.show(activity.supportFragmentManager, "LanveBexDialogFragment")
    }

    override fun onFailure(error: ErrorData) {
        LanveBexLoadingDialog.hide(dialog.attachedActivity)
        dialog.scriptHandler?.onPrepare()
        dialog.showErrorMessage(error.message)
    }

    override fun isActive(): Boolean = false
}
