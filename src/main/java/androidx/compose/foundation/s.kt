package androidx.compose.foundation

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.text.SecureTextFieldController
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.foundation.text.input.internal.y1_2
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.SnapshotMutableLongStateImpl
import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList
import androidx.compose.ui.autofill.FillableData
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import com.renvozo.library.dns.OaidProvider
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SealedClassSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

/** One-argument lambdas sharing a class; [opcode] selects the body that runs. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
class s(@JvmField val receiver: Any?, @JvmField val opcode: Int) : (Any?) -> Any? {

    /**
     * Every opcode from 10 up runs the persistent-list branch.
     */
    override fun invoke(value: Any?): Any? = when (opcode) {
        0 -> a((receiver as BasicTooltipState), (value as DisposableEffectScope))
        // The order is reversed here: the value goes first and the receiver second.
        1 -> LazyGridIntervalContent.i((value as Int), receiver)
        2 -> SecureTextFieldController.a((receiver as SecureTextFieldController), (value as FocusState))
        3 -> CoreTextFieldSemanticsModifierNode.e((receiver as CoreTextFieldSemanticsModifierNode), (value as FillableData))
        4 -> TextFieldDecoratorModifierNode.g((receiver as TextFieldDecoratorModifierNode), (value as Offset))
        5 -> SnapshotMutableLongStateImpl.b((receiver as SnapshotMutableLongStateImpl), value as Long)
        6 -> {
            (receiver as SharedPreferences).edit().putString("shown-fingerprints", (value as String)).apply()
            Unit
        }
        7 -> {
            val enabled = value as Boolean
            (receiver as Context).applicationContext.getSharedPreferences("debug_runtime_flags", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("bypass_api_signature", enabled).apply()
            // The flag is persisted and also set in memory, so the running process picks it up
            // without a restart.
            OaidProvider.bypassApiSignature = enabled
            Unit
        }
        8 -> {
            val serializer = receiver as SealedClassSerializer<*>
            val builder = value as ClassSerialDescriptorBuilder
            // A sealed descriptor has two elements: a "type" string naming the subclass, then
            // "value" with a contextual descriptor.
            builder.element("type", String.serializer().descriptor)
            // The inner name embeds the base class's simple name. For example, a base class Shape
            // gives "kotlinx.serialization.Sealed<Shape>". Its elements are added by the y1_2
            // lambda.
            builder.element(
                "value",
                buildSerialDescriptor(
                    "kotlinx.serialization.Sealed<" + serializer.baseClass.simpleName + ">",
                    SerialKind.CONTEXTUAL,
                    builder = y1_2(serializer, 9) as ClassSerialDescriptorBuilder.() -> Unit
                )
            )
            // Annotations are copied last, after both elements have been added.
            builder.annotations = serializer._annotations
            Unit
        }
        else -> AbstractPersistentList.c((receiver as Collection<*>), value)
    }
}
