package resource

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import api.model.ErrorData
import api.model.RedeemPrefixData
import app.callback.SubscribeCallbacks
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.talnenix.TalneNix
import com.renvozo.library.talnenix.core.PrefixTimeCacheCallback
import subscription.config.TalneNixConfig

/**
 * Gets the redeem page ready: a code typed in is checked against the prefixes the server gives.
 */
object VipRedeemHelper {

    fun isRedeemReady(): Boolean = TalneNixConfig.redeemPrefixData != null

    /**
     * Loads the prefixes and keeps them as the SDK's start does, then lets [listener] open the
     * redeem page; when they cannot be loaded the user is told the network failed.
     */
    fun prepareRedeem(themePath: Int, activity: FragmentActivity, listener: SubscribeCallbacks.RedeemListener) {
        val appId = TalneNixConfig.appId.toLongOrNull() ?: 0L
        TalneNix.getRedeemPrefix(appId, object : TalneNix.ResultCallback<RedeemPrefixData> {
            override fun onSuccess(data: RedeemPrefixData) {
                PrefixTimeCacheCallback(activity).onSuccess(data)
                listener.onRedeemClick()
            }

            override fun onFailure(error: ErrorData) {
                Toast.makeText(activity, R.string.talnenix_vip__vip_sub_network_error, Toast.LENGTH_SHORT).show()
            }

            override fun isActive(): Boolean = false
        })
    }
}
