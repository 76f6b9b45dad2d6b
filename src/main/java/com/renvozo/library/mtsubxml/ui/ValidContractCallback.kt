/*
 * Opens a contract management screen after a valid-contract query succeeds. Exactly one contract
 * opens LanveBexMangerActivity, and any other count opens LanveBexAllManagerActivity. Both screens
 * get the same extras and the full list. The dismiss listener is stored on
 * LanveBexMangerActivity.loginHelperA before the activity starts, and a null list or a failure
 * starts nothing.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.bean.GetValidContractData
import com.renvozo.library.mtsubxml.TalneNixWindowHelper
import api.model.ErrorData
import java.lang.ref.WeakReference

class ValidContractCallback(val activity: FragmentActivity, val listener : TalneNixWindowHelper.DismissCallback?, val appId:Long, val managerBg:String?, val themeId:Int, val traceId:String?, val groupId : String?, val accountInfo: ContractAccountInfo) :
    TalneNix.ResultCallback<Any> {
    override fun onSuccess(request: Any) {
        // request must be a GetValidContractData, because the cast throws ClassCastException
        // otherwise.
        val data = request as GetValidContractData
        data.data?.apply {
            val target = if (size == 1) {
                LanveBexMangerActivity::class.java
            } else {
                LanveBexAllManagerActivity::class.java
            }
            val intent = Intent(activity, target)
            intent.putExtra("appId", appId)
            intent.putExtra("managerBg", managerBg)
            intent.putExtra("themeId", themeId)
            intent.putExtra("traceId", traceId)
            intent.putExtra("groupId", groupId)
            intent.putExtra("validContractAccountType", accountInfo.accountType)
            intent.putExtra("validContractAccountId", accountInfo.accountId)
            // The list is copied into an ArrayList, as putParcelableArrayListExtra requires, so
            // its elements must be Parcelable.
            intent.putParcelableArrayListExtra("EXTRA_VALID_CONTRACT_LIST", ArrayList(this))
            intent.putExtra("EXTRA_VALID_CONTRACT", get(0) as Parcelable)
            LanveBexMangerActivity.loginHelperA.helperRef = WeakReference(listener)
            LanveBexMangerActivity.loginHelperA.helper = listener
            LanveBexMangerActivity.loginHelperA.helperRef = WeakReference(listener)
            // The listener is stored before startActivity, so it is already in place when the new
            // screen is created.
            activity.startActivity(intent)
        }
    }

    /**
     * A failure neither navigates nor stores the listener.
     */
    override fun onFailure(error: ErrorData) {
    }

    override fun isActive(): Boolean = false

}
