/*
 * Adapts a TalneNix result callback for marketing module data to an ApiCallback: success is logged
 * under the LanveBexApiHelper tag and handed on, while failure is handed on unlogged, both on the
 * calling thread.
 */
package com.renvozo.library.mtsubxml.api

import api.model.ErrorData
import api.model.GetMarketingModuleData
import app.logging.MtssLog
import com.renvozo.library.talnenix.TalneNix

internal class BannerRequestCallback(val callback: ApiCallback<GetMarketingModuleData>) :
    TalneNix.ResultCallback<GetMarketingModuleData> {

    override fun isActive(): Boolean = false

    override fun onSuccess(data: GetMarketingModuleData) {
        MtssLog.info("LanveBexApiHelper", "getLanveBexBanner->inner->onSubRequestSuccess")
        callback.onSuccess(data)
    }

    override fun onFailure(error: ErrorData) {
        callback.onError(error)
    }
}
