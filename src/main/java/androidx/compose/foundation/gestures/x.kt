/*
 * Groups capture-free zero-argument factories and actions. invoke runs the body for kind and
 * returns its result: a new list serializer, a new HTTP client, or Unit after an analytics event.
 */
package androidx.compose.foundation.gestures

import analytics.AnalyticsTracker
import com.renvozo.belrovio.business.creation.CreationEntranceButton
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.data.MyPatternDto
import com.renvozo.belrovio.business.store.data.MallProductCategoryDto
import okhttp3.OkHttpClient
import kotlinx.serialization.builtins.ListSerializer

/** Zero-argument function without captures; [kind] selects the body that [invoke] runs. */
class x(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> DragGestureDetectorKt.k()
        1 -> {
            val source = CreationSource.CREATION_HOME
            val button = CreationEntranceButton.DECOMPOSE_PATTERN
            // The event carries the decompose-pattern button and the creation-home source, each
            // taken from its enum's value property.
            val pairs = arrayOf(
                Pair("button_name", button.value),
                Pair("source_from", source.value),
            )
            AnalyticsTracker.track("CreationAnalytics", "create_entrance_click", mapOf(*pairs))
            Unit
        }
        // Each invocation wraps the serializer in a new list serializer.
        2 -> ListSerializer(MyPatternDto.Serializer.INSTANCE)
        3 -> ListSerializer(MallProductCategoryDto.Serializer.INSTANCE)
        else -> {
            // Every other kind builds an OkHttpClient with default builder settings. Each call
            // creates a separate client, so callers that want to share one must keep it.
            val builder = OkHttpClient.Builder()
            builder.build()
        }
    }
}
