/*
 * Dispatches one argument by the selector set at construction, casting it to the type the chosen
 * branch needs. Selectors 0 to 5 pass the input on to other functions, 6 wraps a scene in an
 * AnimatedSceneKey, 7 reads a promotion's product id, and every other selector formats a JSON map
 * entry.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation3.scene.Scene
import androidx.navigation3.ui.AnimatedSceneKey
import api.model.ProductListsData
import json.JsonElement2

class x0_2(
    @JvmField val selector: Int
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (selector) {
        0 -> i(input as AnimationVector2D)
        1 -> androidx.compose.foundation.gestures.b(input as PointerType)
        2 -> androidx.compose.foundation.text.TextFieldKeyInput.i(input as TextFieldPreparedSelection)
        3 -> androidx.compose.material3.carousel.CarouselPagerState.h(input as List<*>)
        4 -> androidx.compose.ui.text.e(input as AnnotatedString.Annotation)
        5 -> androidx.compose.ui.text.q(input)
        6 -> {
            val scene = input as Scene<*>
            AnimatedSceneKey(scene)
        }
        7 -> {
            val data = input as ProductListsData.RedEnvelopePromotionInner
            data.product_id
        }
        else -> {
            val entry = input as Map.Entry<*, *>
            val name = entry.key as String
            val element = entry.value as JsonElement2
            // Builds a key:value string: the key is written through i0_2.a, then a colon, then the
            // element's toString.
            buildString {
                kotlinx.serialization.json.internal.i0_2.a(this, name)
                append(':')
                append(element)
            }
        }
    }
}
