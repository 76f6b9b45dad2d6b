package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import api.model.ErrorData
import api.model.GetMarketingModuleData

class ConfigRequestCallback(private val presenter: LanveBexDialogPresenter2) :
    ApiCallback<GetMarketingModuleData> {
    override fun onSuccess(request: GetMarketingModuleData) {
        // Missing marketing info leaves an empty tab text and a null banner position.
        presenter.tabText = request.marketingInfo?.topNavigation?.bannerTitle ?: ""
        presenter.productList = presenter.buildProductList(request)
        presenter.bannerPosition = request.marketingInfo?.horizontalBannerPosition
        trackBannerExposure(
            presenter.config, presenter.config.entranceBizCode, presenter.productList, request
        )
        presenter.dataReady = true
        presenter.showDialog()
    }

    override fun onError(error: ErrorData) {
        // Errors still mark the data ready and show the dialog, just without the fields set above.
        presenter.dataReady = true
        presenter.showDialog()
    }
}
