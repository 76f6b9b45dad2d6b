/*
 * Requests one entrance category's product lists from LanveBexApiHelper, keyed by that category's
 * entranceBizCode plus the config's app id, VIP group id and trace id.
 */
package com.renvozo.library.mtsubxml.ui

import api.model.EntranceCategoryConfigListByGroupData
import api.model.ProductListsData
import app.billing.util.ProductSelection
import com.renvozo.library.mtsubxml.api.LanveBexApiHelper
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import subscription.config.TalneNixConfig

/**
 * 商品数据异步请求通道
 */
internal suspend fun openActivityProductsForData(
    config: TalneNixWindowConfigForServe,
    data: EntranceCategoryConfigListByGroupData.CategoryConfigList
): ProductListsData? {
    // Both selection arguments come from ProductSelection looking up this bizCode in
    // config.defaultProductSelections, the second falling back to config.defaultProductId.
    return LanveBexApiHelper.getProductsByBizCodeSuspend(
        config.appId,
        data.entranceBizCode,
        config.vipGroupId,
        TalneNixConfig.disabled,
        config.pointArgs.traceId,
        ProductSelection.getSelectedProductIdOrEmpty(data.entranceBizCode, config.defaultProductSelections),
        ProductSelection.getSelectedProductOrDefault(
            data.entranceBizCode,
            config.defaultProductId, config.defaultProductSelections
        )
    )
}
