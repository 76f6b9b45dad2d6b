/*
 * Fills a product's promotionBanner from customPromotionDesc on platform 3, or else from
 * promoteDesc when the banner is blank. Nested combination products get the same treatment.
 */
package app.billing.util

import api.model.ProductListData

/**
 * 统一填充付费SDK内部产品信息的默认值
 */
internal fun ProductListData.ListData.fillProductDefaults() {
    if (platform == 3 && customPromotionDesc.isNotBlank()) {
        // platform 为 3 时，promotionBanner 使用 customPromotionDesc
        promotionBanner = customPromotionDesc
    } else if (promotionBanner.isBlank() && promoteDesc.isNotBlank()) {
        // promotionBanner 为空时用 promoteDesc 填充
        promotionBanner = promoteDesc
        clearPromoteDesc()
    }

    combinationProduct?.fillProductDefaults()
}
