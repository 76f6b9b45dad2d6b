package com.renvozo.library.talnenix.core

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.TalneNixAppOptions
import com.renvozo.library.talnenix.core.config.TalneNixConstants
import api.model.CommonData
import api.model.EntranceProductByBizCodeReqData
import api.model.GetTransactionIdReqData
import api.model.RightsListData
import api.model.RightsListReqData
import api.model.TransactionCreateReqData

/**
 * Created by reflection in TalneNixLogic.init, so implementations need a public no-arg constructor.
 */
interface TalneNixPlatform {
    fun updateContext(context: Context, value: String)
    /**
     * Called from the init coroutine with the caller's context as given, not the application
     * context.
     */
    fun initPlatform(context: Context?, environment: TalneNixAppOptions.ApiEnvironment?)
    /**
     * TalneNixLogic.pay has already chosen the instance from body.platform. platformType is passed
     * through unchanged, and showDuration receives its version argument.
     */
    fun pay(
        fm: FragmentActivity?, body: TransactionCreateReqData, platformType: Int, callback: TalneNix.ResultCallback<*>,
        showDuration: Long,
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        payContext: Map<String, Any?>
    )

    fun restore(
        productId: String,
        iabToken: String?,
        callback: TalneNix.IabTokenCallback,
        context: Context?
    ): Unit
    fun queryOrder(channelId: String?, callback: TalneNix.HistorySkuCallback)
    fun queryDetails(orderId: String, callback: TalneNix.ResultCallback<CommonData>)
    fun queryCoupon(
        params: RightsListReqData,
        callback: TalneNix.ResultCallback<RightsListData>
    )

    fun payWithCoupon(
        fm: FragmentActivity?,
        body: TransactionCreateReqData,
        callback: TalneNix.ResultCallback<*>,
        showDuration: Long,
        payPlatform: TalneNixConstants.OwnPayPlatform?,
        payContext: Map<String, Any?>
    )

    fun release()
    fun queryProducts(
        iabToken: String?,
        callback: TalneNix.CountryCodeCallback
    )

    /**
     * Takes AuthStateCallback, so every result is logged with its auth state before it reaches the caller.
     */
    fun requestSign(reqBody: EntranceProductByBizCodeReqData, callback: AuthStateCallback<*>)
    fun setListener(listener: TalneNix.PayDialogCallback?)
    fun switchState(state: Int)
    fun queryStatus(id: String, callback: TalneNix.ResultCallback<*>)
    fun cancel(id: String)
    fun requestAuth(body: GetTransactionIdReqData, callback: TalneNix.ResultCallback<CommonData>)


}
