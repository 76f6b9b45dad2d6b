package weburl

import android.net.Uri
import com.renvozo.library.talnenix.TalneNixAppOptions.ApiEnvironment
import com.renvozo.library.talnenix.core.api.BaseRequest
import subscription.config.TalneNixConfig

/**
 * Address of the meidou wallet page that the recharge window's balance row opens: a page of the
 * subscription server of the current environment, with the entities and the theme.
 */
object SubUrlBuilder {
    fun buildUrl(meiyeEntityId: String, meidouEntityId: String, appId: Long, isDarkModel: Boolean): String {
        val envType = when (TalneNixConfig.apiEnvironment) {
            ApiEnvironment.ONLINE -> 0
            ApiEnvironment.PRE -> 1
            ApiEnvironment.BETA -> 2
            ApiEnvironment.DEV -> 3
        }
        return Uri.parse(BaseRequest.getBaseUrlForEnv(envType) + "/h5/meidou/wallet").buildUpon()
            .appendQueryParameter("app_id", appId.toString())
            .appendQueryParameter("meidou_entity_id", meidouEntityId)
            .appendQueryParameter("meiye_entity_id", meiyeEntityId)
            .appendQueryParameter("dark", isDarkModel.toString())
            .build().toString()
    }
}
