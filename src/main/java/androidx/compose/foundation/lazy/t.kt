package androidx.compose.foundation.lazy

import analytics.AnalyticsTracker
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SaversKt
import com.renvozo.belrovio.business.album.AlbumAsset

// Several two-argument lambdas without captures merged into one class: [a] selects the body.
class t(
    @JvmField val a: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (a) {
            0 -> LazyListState.b(p1 as SaverScope, p2 as LazyListState)
            1 -> SaversKt.n(p1 as SaverScope, p2 as AnnotatedString)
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
                asset.id
            }
        }
    }
}
