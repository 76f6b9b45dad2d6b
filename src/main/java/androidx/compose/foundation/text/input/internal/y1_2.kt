/*
 * Uses the same selector pattern as x1_2, with eleven branches, so a value of a outside 0 to 9
 * runs the last one. The result type depends on the branch: a Boolean for 5, a nullable String for
 * 3 and 7, a WebViewDisposer for 6, and Unit for 4, 8 and 9.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.SnapshotMutableStateImpl
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.unit.Density
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList

import coil3.a_2

import com.renvozo.belrovio.business.main.CommunityPostDetail
import com.renvozo.belrovio.foundation.routing.Route
import com.renvozo.belrovio.foundation.web.WebScreenState
import com.renvozo.belrovio.foundation.web.WebViewDisposer
import community.model.PostSummary
import descriptors.DescriptorBuilder
import okhttp3.ResponseBody
import serialization.ElementCodec
import serialization.NotificationLoader

// Shared one-argument function; [a] picks which body runs against the captured [b].
class y1_2(
    val b: Any?,
    val a: Int,
) : Function1 {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? =
        when (a) {
            0 -> TextFieldDecoratorModifierNode.n(b as TextFieldDecoratorModifierNode, p1 as DragAndDropEvent)
            1 -> SelectionManager.g(b as SelectionManager, p1 as LayoutCoordinates)
            // p1 goes in uncast because the state's type parameter is Any?.
            2 -> SnapshotMutableStateImpl.b(b as SnapshotMutableStateImpl<Any?>, p1)
            // For example, axis "wght" with a value of 700 gives the string "'wght' 700.0",
            // because the value resolved against density b is a Float.
            3 -> (p1 as FontVariation.Setting).let { "'${it.axisName}' ${it.toVariationValue(b as Density)}" }
            4 -> {
                val post = p1 as PostSummary
                (b as Function2).invoke(post, a_2(post, 3))
                Unit
            }
            // Uses an is-check, so a p1 of any other type gives false instead of throwing.
            5 -> p1 is CommunityPostDetail && p1.postId == (b as Route.PostDetail).postId
            6 -> WebViewDisposer(b as WebScreenState)
            // If the key is missing or its value is null, the safe calls give null.
            7 -> (b as Map<String, Any?>)[p1 as String]?.toString()?.m0()?.toString()
            8 -> {
                (b as ResponseBody?)?.close()
                Unit
            }
            9 -> {
                val builder = p1 as DescriptorBuilder
                // Adds one descriptor element for each panelColor entry, in the map's iteration
                // order. Keys must be Strings and values must be ElementCodecs.
                for ((k, v) in (b as NotificationLoader).panelColor) {
                    DescriptorBuilder.addElement(builder, k as String, (v as ElementCodec).descriptor())
                }
                Unit
            }
            else -> AbstractPersistentList.b(b as Collection<*>, p1)
        }
}
