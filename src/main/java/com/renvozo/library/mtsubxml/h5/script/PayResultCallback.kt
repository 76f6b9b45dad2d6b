/*
 * Handles the confirm button of a payment result dialog. It first reports a successful
 * PayResultData, carrying the checked order and a pay result type, to vipWindowCallback if one is
 * set. It then answers the H5 page under the script's handler code, with the order's transaction
 * fields repackaged as ProgressCheckDataForH5.
 */
package com.renvozo.library.mtsubxml.h5.script

import androidx.fragment.app.FragmentActivity
import app.billing.util.PaymentDialogs
import api.model.ProductListData
import api.model.PayResultData
import api.model.ProgressCheckData
import api.model.ProgressCheckDataForH5
import com.renvozo.library.mtsubxml.config.TalneNixWindowConfigForServe
import com.renvozo.webview.protocol.ResponseMeta
import com.renvozo.webview.protocol.WebViewResult

class PayResultCallback(
    val serveConfig: TalneNixWindowConfigForServe,
    val model: TalneNixPayScript.Model,
    val request: ProgressCheckData,
    val resultListener: ProductListData.ListData,
    val script: TalneNixPayScript,
    activity: FragmentActivity
): PaymentDialogs.DialogCallback {
    override fun onConfirm() {

        if(serveConfig.vipWindowCallback!=null){
            serveConfig.vipWindowCallback?.onPayResult(
                PayResultData(true,true).apply {
                    progressCheckData = request
                    // A creditType of exactly BeautyCoin gives type 1; any other value, including
                    // an empty string, gives 0.
                    payResultType = if(model.creditType == "BeautyCoin"){
                        1
                    }else{
                        0
                    }
                }, resultListener)
        }

        // The reply echoes the original model as params so the page can match it to its call;
        // transaction_id is converted to a string and the other four fields pass through
        // unchanged.
        script.evaluateJavascript(WebViewResult(script.handlerCode, ResponseMeta(params = model) ,
            ProgressCheckDataForH5(
                transactionId = request.transaction_id.toString(),
                transactionType = request.transaction_type,
                transactionStatus = request.transaction_status,
                deliveryStatus = request.delivery_status,
                payStatus = request.pay_status,
            )
        ))
        serveConfig.vipWindowCallback
    }
}
