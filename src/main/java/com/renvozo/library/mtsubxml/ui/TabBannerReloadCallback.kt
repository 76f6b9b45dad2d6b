package com.renvozo.library.mtsubxml.ui

import api.model.ErrorData
import api.model.GetMarketingModuleData
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.api.ApiCallback

/**
 * 登录成功后重新加载 Tab Banner 的 ApiCallback 实现。
 */
class TabBannerReloadCallback(private val presenter: LanveBexDialogPresenter2, private val tabKey: String, private val tabType: Int) : ApiCallback<GetMarketingModuleData> {
    override fun onSuccess(data: GetMarketingModuleData) {
        val soleBanners = presenter.buildProductList(data)
        val position = data.marketingInfo?.horizontalBannerPosition
        val moduleName = data.marketingInfo?.topNavigation?.text ?: ""
        SubWindowTrackParams.trackBannerExposure(presenter.config, tabKey, soleBanners, data)
        when (tabType) {
            1 -> {
                presenter.tab1Banners = soleBanners
                presenter.tab1Position = position
                presenter.tab1Text = moduleName
            }

            2 -> {
                presenter.tab2Banners = soleBanners
                presenter.tab2Position = position
                presenter.tab2Text = moduleName
            }

            3 -> {
                presenter.tab3Banners = soleBanners
                presenter.tab3Position = position
                presenter.tab3Text = moduleName
            }
        }
        if (presenter.view.currentTab == tabType) {
            presenter.view.bannerAdapter?.bindBanners(soleBanners, position = position)
            presenter.view.refreshBanners(presenter.view.currentTab)
        }
    }

    override fun onError(error: ErrorData) {
        MtssLog.error("LanveBexDialogPresenter", null, "reloadCurrentTabBannerAfterLogin failed, tabType=$tabType, code=${error.errorCode}")
    }
}
