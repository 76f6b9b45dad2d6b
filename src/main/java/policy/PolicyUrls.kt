/*
 * Lists the app's policy documents in a fixed order and works out which host serves their pages,
 * based on the current app environment.
 */
package policy

import com.renvozo.belrovio.foundation.environment.Env
import com.renvozo.belrovio.foundation.policy.PolicyDocument
import env.AppEnvHolder

object PolicyUrls {
    val policies: List<PolicyDocument> = listOf(
        PolicyDocument.USER_AGREEMENT,
        PolicyDocument.PRIVACY_POLICY,
        PolicyDocument.DATA_COLLECTION_LIST,
        PolicyDocument.PERMISSION_USAGE,
        PolicyDocument.THIRD_PARTY_SHARING,
        PolicyDocument.MEMBERSHIP_AGREEMENT,
        PolicyDocument.POINTS_RECHARGE_AGREEMENT,
        PolicyDocument.PRIVACY_SUMMARY,
        PolicyDocument.MINOR_PROTECTION,
        PolicyDocument.REGULATORY_INFO,
    )

    val host: String
        get() = when (AppEnvHolder.currentEnv) {
            Env.PRE, Env.BETA -> "policies-pre.beadstudio.example"
            Env.RELEASE -> "policies.beadstudio.example"
        }

    /** The pages' base URL: the system property belrovio.server, when set, points every environment at that server. */
    val baseUrl: String
        get() = System.getProperty("belrovio.server") ?: "https://$host"
}
