package payment

import api.model.TransactionCreateReqData
import com.renvozo.library.talnenix.core.config.TalneNixConstants.OwnPayPlatform
import subscription.config.TalneNixConfig

/**
 * Finishes an order before it is paid: the SDK's platform (3 for the device account, 1 for the
 * user's), and the product's outer pay channel when no own platform was chosen.
 */
fun TransactionCreateReqData.applyToParams(isAutoBill: Boolean, platform: OwnPayPlatform?) {
    this.platform = if (TalneNixConfig.disabled) 3 else 1
    val outerChannel = product?.outerShowChannel?.payChannel.orEmpty()
    if (platform == null && outerChannel.isNotEmpty()) {
        enableOuterShow()
        outerShowChannel = outerChannel
    }
}
