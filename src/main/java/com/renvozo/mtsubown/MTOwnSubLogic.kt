package com.renvozo.mtsubown

import android.content.Context
import androidx.fragment.app.FragmentActivity
import api.model.CommonData
import api.model.EntranceProductByBizCodeReqData
import api.model.ErrorData
import api.model.GetTransactionIdReqData
import api.model.PayInfoData
import api.model.ProductListsData
import api.model.ProgressCheckData
import api.model.RightsListData
import api.model.RightsListReqData
import api.model.TransactionCreateReqData
import app.view.values.RequestHandler
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.core.AuthStateCallback
import com.renvozo.library.talnenix.core.TalneNixPlatform
import com.renvozo.library.talnenix.core.api.EntranceProductsGroupRequest
import com.renvozo.library.talnenix.core.api.RightsListRequest
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import com.renvozo.mtsubown.flow.BaseDataFiller
import com.renvozo.mtsubown.flow.PayHandler
import com.renvozo.mtsubown.flow.PayRequest
import com.renvozo.mtsubown.flow.ProgressCheckHandler
import com.renvozo.pay.PayLauncher
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * The SDK's own pay platform (Alipay, WeChat, Huabei, Antom): a payment runs the chain that fills
 * the base data, creates the order and launches the pay app, and then, for a subscription, checks
 * the order's progress. The store-only calls of the platform interface have nothing to do here.
 */
class MTOwnSubLogic : TalneNixPlatform {

    private var listener: TalneNix.PayDialogCallback? = null

    override fun updateContext(context: Context, value: String) {
    }

    override fun initPlatform(context: Context?, environment: TalneNixAppOptions.ApiEnvironment?) {
        if (context != null) {
            PayLauncher.appContext = context.applicationContext
        }
    }

    /** Pays and then checks the order's progress, platformType ms later in all. */
    override fun pay(
        fm: FragmentActivity?, body: TransactionCreateReqData, platformType: Int, callback: TalneNix.ResultCallback<*>,
        showDuration: Long,
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        payContext: Map<String, Any?>
    ) {
        @Suppress("UNCHECKED_CAST")
        val request = newRequest(fm, body, payPlatform, payContext, ProgressCheckHandler())
        request.statusCallback = callback as TalneNix.ResultCallback<ProgressCheckData>
        request.timeoutMillis = platformType
        start(request)
    }

    override fun restore(productId: String, iabToken: String?, callback: TalneNix.IabTokenCallback, context: Context?) {
    }

    override fun queryOrder(channelId: String?, callback: TalneNix.HistorySkuCallback) {
    }

    override fun queryDetails(orderId: String, callback: TalneNix.ResultCallback<CommonData>) {
    }

    override fun queryCoupon(params: RightsListReqData, callback: TalneNix.ResultCallback<RightsListData>) {
        RightsListRequest(params, TalneNixAppOptions.Channel.DEFAULT).subRequestGet(callback, RightsListData::class.java)
    }

    /** Pays once, with no progress check: the pay app's result is the answer. */
    override fun payWithCoupon(
        fm: FragmentActivity?,
        body: TransactionCreateReqData,
        callback: TalneNix.ResultCallback<*>,
        showDuration: Long,
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        payContext: Map<String, Any?>
    ) {
        @Suppress("UNCHECKED_CAST")
        val request = newRequest(fm, body, payPlatform, payContext, null)
        request.isSubscription = false
        request.subscriptionCallback = callback as TalneNix.ResultCallback<PayInfoData>
        start(request)
    }

    override fun release() {
        listener = null
    }

    override fun queryProducts(iabToken: String?, callback: TalneNix.CountryCodeCallback) {
    }

    override fun requestSign(reqBody: EntranceProductByBizCodeReqData, callback: AuthStateCallback<*>) {
        @Suppress("UNCHECKED_CAST")
        EntranceProductsGroupRequest(reqBody, TalneNixAppOptions.Channel.DEFAULT)
            .subRequestGet(callback as AuthStateCallback<ProductListsData?>, ProductListsData::class.java)
    }

    override fun setListener(listener: TalneNix.PayDialogCallback?) {
        this.listener = listener
    }

    override fun switchState(state: Int) {
    }

    override fun queryStatus(id: String, callback: TalneNix.ResultCallback<*>) {
    }

    override fun cancel(id: String) {
    }

    /** Device account changes are a store matter; the own platform refuses them. */
    override fun requestAuth(body: GetTransactionIdReqData, callback: TalneNix.ResultCallback<CommonData>) {
        callback.onFailure(ErrorData("20015", "not supported by the own pay platform"))
    }

    private fun newRequest(
        fm: FragmentActivity?,
        body: TransactionCreateReqData,
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        payContext: Map<String, Any?>,
        check: RequestHandler<PayRequest>?
    ): PayRequest {
        val request = PayRequest(WeakReference(fm), body, payPlatform, payContext.mapValues { it.value.toString() })
        request.listener = listener
        request.handlerChain = LinkedList<RequestHandler<PayRequest>>().apply {
            add(BaseDataFiller())
            add(PayHandler())
            if (check != null) add(check)
        }
        return request
    }

    private fun start(request: PayRequest) {
        request.showLoading()
        request.handlerChain?.first()?.handle(request)
    }
}
