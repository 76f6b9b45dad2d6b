/*
 * Stores a reloaded marketing module in the presenter's slot for one of three tabs: its banner
 * list, horizontal banner position and top navigation title. Exposure is tracked on every
 * successful load. The banner adapter is rebound only when the loaded tab is the one on screen.
 * Failures are only logged.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.ErrorData
import api.model.GetMarketingModuleData
import app.logging.MtssLog
import com.renvozo.library.mtsubxml.api.ApiCallback

/**
 * 登录成功后重新加载 Tab Banner 的 ApiCallback 实现。
 */
class TabBannerReloadCallback(private val presenter: LanveBexPayWindowPresenter, private val tabKey: String, private val tabType: Int) : ApiCallback<GetMarketingModuleData> {
    override fun onSuccess(data: GetMarketingModuleData) {
        val soleBanners = presenter.buildProductList(data)
        val position = data.marketingInfo?.horizontalBannerPosition
        // A missing title becomes an empty string, while a missing position stays null.
        val moduleName = data.marketingInfo?.topNavigation?.bannerTitle ?: ""
        SubWindowTrackParams.trackBannerExposure(presenter.config, tabKey, soleBanners, data)
        when (tabType) {
            1 -> {
                presenter.firstTabItems = soleBanners
                presenter.firstBanner = position
                presenter.firstBannerText = moduleName
            }

            2 -> {
                presenter.secondTabItems = soleBanners
                presenter.secondBanner = position
                presenter.secondBannerText = moduleName
            }

            3 -> {
                presenter.thirdTabItems = soleBanners
                presenter.thirdBanner = position
                presenter.thirdBannerText = moduleName
            }
        }
        // A tab loaded in the background keeps its data for later. A tabType outside 1 to 3 stores
        // nothing but can still rebind if it matches the current tab.
        if (presenter.view.currentTabType == tabType) {
            presenter.view.bannerAdapter?.bindBanners(soleBanners, benefit = position)
            presenter.view.refreshBanners(presenter.view.currentTabType)
        }
    }

    override fun onError(error: ErrorData) {
        MtssLog.error("LanveBexDialogPresenter", null, "reloadCurrentTabBannerAfterLogin failed, tabType=$tabType, code=${error.errorCode}")
    }
}
