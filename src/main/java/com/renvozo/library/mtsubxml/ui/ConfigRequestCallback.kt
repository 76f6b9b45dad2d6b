package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.api.ApiCallback
import api.model.ErrorData
import api.model.GetMarketingModuleData

class ConfigRequestCallback(private val presenter: LanveBexPayWindowPresenter) :
    ApiCallback<GetMarketingModuleData> {
    override fun onSuccess(request: GetMarketingModuleData) {
        // The entrance's banners are the first tab's (as TabBannerReloadCallback keeps them). Missing
        // marketing info leaves an empty tab text and a null banner position.
        presenter.firstBannerText = request.marketingInfo?.topNavigation?.bannerTitle ?: ""
        presenter.firstTabItems = presenter.buildProductList(request)
        presenter.firstBanner = request.marketingInfo?.horizontalBannerPosition
        SubWindowTrackParams.trackBannerExposure(
            presenter.config, presenter.config.entranceBizCode, presenter.firstTabItems, request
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
