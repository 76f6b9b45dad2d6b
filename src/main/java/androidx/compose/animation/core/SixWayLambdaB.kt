package androidx.compose.animation.core

import androidx.compose.foundation.text.selection.SelectionMagnifierKt
import androidx.compose.material3.internal.AccessibilityUtilKt
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import builtins.BuiltinSerializer
import descriptors.Descriptor
import descriptors.DescriptorBuilder
import descriptors.Descriptors
import api.model.EntranceCategoryConfigListByGroupData

/**
 * Single-argument lambda without captured values; [selector] picks the body that runs.
 */
class SixWayLambdaB(
    val selector: Int
) : Function1 {
    /**
     * Selectors above 4 treat the argument as a DescriptorBuilder and return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        return when (selector) {
            0 -> {
                SuspendAnimationKt.i(p1 as AnimationScope<*, *>)
            }
            1 -> {
                SelectionMagnifierKt.b(p1 as Offset)
            }
            2 -> {
                AccessibilityUtilKt.a(p1 as SemanticsPropertyReceiver)
            }
            3 -> {
                // Key and value are joined with '=' and no escaping. For example, the entry ("a",
                // "b") gives "a=b".
                val entry = p1 as Map.Entry<String, String>
                "${entry.key}=${entry.value}"
            }
            4 -> {
                val config = p1 as EntranceCategoryConfigListByGroupData.CategoryConfigList
                config.categoryName
            }
            else -> {
                // Two elements are declared in order, "type" and then "value". "value" is
                // described as "Any" with no child descriptors.
                val builder = p1 as DescriptorBuilder
                DescriptorBuilder.element(builder, "type", BuiltinSerializer.descriptor)
                DescriptorBuilder.element(builder, "value", Descriptors.build("Any", *emptyArray<Descriptor>()))
                Unit
            }
        }
    }
}
