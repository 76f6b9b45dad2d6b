/*
 * Fetches the products for one category through the suspending getProductsByBizCodeSuspend. The
 * category's entrance biz code selects both the products and the preselection that
 * ProductSelection derives from the configured defaults. The app id, VIP group, mock-data flag and
 * trace id come straight from the configuration and TalneNixConfig.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData
import app.billing.util.ProductSelection
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import subscription.config.TalneNixConfig

internal suspend fun productTask(
    config: TalneNixWindowConfigForServe,
    data: EntranceCategoryConfigListByGroupData.CategoryConfigList
) =
    LanveBexApiHelper.getProductsByBizCodeSuspend(
        config.appId,
        data.entranceBizCode,
        config.vipGroupId,
        TalneNixConfig.isUseMockData,
        config.pointArgs.traceId,
        ProductSelection.getSelectedProductIdOrEmpty(
            data.entranceBizCode,
            config.defaultProductSelections
        ),
        ProductSelection.getSelectedProductOrDefault(
            data.entranceBizCode,
            config.defaultProductId,
            config.defaultProductSelections
        )
    )
