/*
 * Returns one of several unrelated values chosen by the selector fixed at construction: a fresh
 * Compose state, an analytics event, list serializers or a route entry. Each invoke re-runs the
 * chosen branch, so nothing is cached between calls. Any selector outside 0 to 5, negatives
 * included, falls to the else branch and yields the mall product list serializer.
 */
package androidx.compose.foundation.gestures

import androidx.compose.runtime.mutableStateOf
import com.renvozo.belrovio.business.creation.CreationEntranceButton
import com.renvozo.belrovio.business.creation.CreationSource
import com.renvozo.belrovio.business.creation.data.TodotMediaMetadataDto
import com.renvozo.belrovio.business.main.MainOverlayRoot
import com.renvozo.belrovio.business.store.data.MallProductDto
import kotlinx.serialization.builtins.ListSerializer
import oe.NamedRouteEntry
import analytics.AnalyticsTracker

/**
 * Switched invoker handling multiple invoke variants.
 */
class y_2(@JvmField val selector: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (selector) {
            0 -> n()
            // Every call creates a separate state holder that starts at null, so callers never
            // share one.
            1 -> mutableStateOf<Any?>(null)
            2 -> {
                val source = CreationSource.CREATION_HOME
                val button = CreationEntranceButton.CREATE_CANVAS
                // Sends the click event with each enum's value string under its own key; the
                // branch then yields Unit.
                AnalyticsTracker.track(
                    "CreationAnalytics",
                    "create_entrance_click",
                    mapOf("button_name" to button.value, "source_from" to source.value)
                )
                Unit
            }
            3 -> ListSerializer(TodotMediaMetadataDto.TodotMediaMetadataDtoSerializer)
            // Pairs the MainOverlayRoot object with its fully qualified name string and an empty
            // annotation array.
            4 -> NamedRouteEntry(
                "com.renvozo.belrovio.business.main.MainOverlayRoot",
                MainOverlayRoot,
                arrayOf<Annotation>()
            )
            5 -> Unit
            else -> ListSerializer(MallProductDto.MallProductDtoSerializer)
        }
    }
}
