/*
 * Reports one click on the retention pop-up as two analytics events. The first uses default
 * parameters with the caller's params. The second carries the point args and product fields.
 */
package app.billing.util

import api.model.ProductListData
import app.logging.TalneNixAnalytics
import com.renvozo.library.mtsubxml.TalneNixWindowConfig
import java.util.HashMap

object RetentionClickReporter {

    fun reportRetainClick(
        product: ProductListData.ListData,
        pointArgs: TalneNixWindowConfig.PointArgs,
        customParams: HashMap<String, String>,
        buttonText: String
    ) {
        TalneNixAnalytics.trackEventWithDefaults(
            eventId = "vip_retention_pop_click",
            customParams = customParams
        )

        // The HashMap copy keeps click_btn and the add-on key out of pointArgs.customParams
        // itself.
        val properties = HashMap<String, String>(pointArgs.customParams).apply {
            put("click_btn", buttonText)
            SubscribeAnalytics.putIsAddOn(this, product)
        }
        TalneNixAnalytics.trackEvent(
            eventId = "vip_retain_halfwindow_click",
            materialId = pointArgs.materialId,
            functionId = pointArgs.functionId,
            customParams = properties,
            subPeriod = product.subPeriod,
            productType = product.productType,
            productId = product.productId,
            traceId = pointArgs.traceId
        )
    }
}
