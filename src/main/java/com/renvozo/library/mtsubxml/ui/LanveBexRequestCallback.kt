/*
 * Handles the user rights request for LanveBexPayWindowPresenter. The loading dialog is hidden
 * when the request starts. On success, a RightsInfoDialog opens with the returned data in the
 * config's theme.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ApiCallback
import com.renvozo.library.mtsubxml.widget.RightsInfoDialog
import api.model.ErrorData
import api.model.UserRightsInfoData

class LanveBexRequestCallback(private val presenter: LanveBexPayWindowPresenter) :
    ApiCallback<UserRightsInfoData> {
    override fun onStart() {
        LanveBexLoadingDialog.LoadingDialogHelper.hide(presenter.fragmentActivity)
    }

    override fun onSuccess(request: UserRightsInfoData) {
        RightsInfoDialog(
            presenter.fragmentActivity, presenter.config.themePathInt, request
        ).show()
    }

    /**
     * On failure, only the network-error toast shows and no dialog opens.
     */
    override fun onError(error: ErrorData) {
        presenter.showToastRes(R.string.talnenix_vip__vip_sub_network_error)
    }

}
