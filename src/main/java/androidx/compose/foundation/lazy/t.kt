package androidx.compose.foundation.lazy

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.album.AlbumAsset

// Several two-argument lambdas without captures merged into one class: [a] selects the body.
// Kinds 0 and 1 were the libraries' own savers, which the real artifacts hold.
class t(
    @JvmField val a: Int,
) : (Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (a) {
            0, 1 -> throw NoWhenBranchMatchedException()
            2 -> {
                // p1 is the event name and p2 its parameters; both are sent under the profile
                // guide category.
                AnalyticsTracker.track(
                    "ProfileGuideAnalytics",
                    p1 as String,
                    p2 as Map<String, Any?>,
                )
                Unit
            }
            else -> {
                // Only the asset id is returned; p1 must be an Int but does not affect the result.
                p1 as Int
                val asset = p2 as AlbumAsset
                asset.mediaStoreId
            }
        }
    }
}
