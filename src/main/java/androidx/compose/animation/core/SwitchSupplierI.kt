/*
 * Turns twelve no-argument actions, each bound to one captured object, into a single Function0
 * class. invoke chooses by pc, casts cap0 to the type that action needs, and runs it. Branches 0
 * to 6 forward to static helpers and return their results. Branches 7 to 10 act on the captured
 * object and return Unit. The fallback builds a polymorphic serial descriptor for a captured
 * codec.
 */
package androidx.compose.animation.core

import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.text.CommonContextMenuAreaKt
import androidx.compose.foundation.text.LongPressTextDragObserverKt
import androidx.compose.foundation.text.TextDragObserver
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.input.internal.CreationGuidesFlagLambda
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManagerKt
import androidx.compose.material3.internal.AnchoredDraggableState
import coil3.decode.Decoder
import coil3.util.UtilsKt
import com.renvozo.library.mtsubxml.ui.banner.SystemBannerVideoPlayer
import app.logging.MtssLog
import descriptors.ContextBoundDescriptor
import descriptors.Descriptor
import descriptors.DescriptorBuilders
import descriptors.DescriptorKind
import serialization.PolymorphicCodec

/** No-argument function over one captured value whose body is selected by [pc]. */
class SwitchSupplierI(
    @JvmField val cap0: Any?,
    @JvmField val pc: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (pc) {
            10 -> {
                        cap0 as Function1<String, Any?>
                        // Calls the captured callback with an empty string and drops its result.
                        cap0.invoke("")
                        Unit
                    }
            9 -> { cap0 as com.renvozo.belrovio.business.main.host.QuickCreationState; cap0.hide(); Unit }
            8 -> {
                        // Both common CSV MIME spellings are passed together in one array.
                        val activity = cap0 as androidx.activity.compose.v
                        activity.a(arrayOf("text/csv", "text/comma-separated-values"))
                        Unit
                    }
            7 -> {
                        val holder = (cap0 as SystemBannerVideoPlayer).videoHolder
                        // The log line comes before handlePrepared, so the prepared event is
                        // recorded even if handling throws.
                        MtssLog.log("LanveBexBannerVideoHolder", "onPrepared")
                        holder.handlePrepared()
                        // Playback starts only when a play request is still pending and the holder
                        // has not been stopped. A play asked for before preparation starts here,
                        // while a stopped holder stays idle.
                        if (holder.pendingPlay.get() && !holder.stopped) {
                            holder.play("onPrepared")
                        }
                        Unit
                    }
            6 -> UtilsKt.a(cap0 as Decoder.Factory)
            5 -> AnchoredDraggableState.a(cap0 as AnchoredDraggableState<*>)
            4 -> { val state = cap0 as TextFieldSelectionManager; TextFieldSelectionManagerKt.f(state) }
            3 -> CoreTextFieldSemanticsModifierNode.a(cap0 as CoreTextFieldSemanticsModifierNode)
            2 -> LongPressTextDragObserverKt.d(cap0 as TextDragObserver)
            1 -> CommonContextMenuAreaKt.a(cap0 as ContextMenuState)
            0 -> Transition.d(cap0 as Transition<*>)
            else -> {
                        val codec = cap0 as PolymorphicCodec
                        // Builds an open-kind descriptor under the Polymorphic serial name with no
                        // type-parameter descriptors. Its contents are supplied by a
                        // CreationGuidesFlagLambda over the same codec.
                        val descriptor = DescriptorBuilders.build(
                            "kotlinx.serialization.Polymorphic",
                            DescriptorKind.Open.INSTANCE,
                            emptyArray<Descriptor>(),
                            CreationGuidesFlagLambda(codec, 8)
                        )
                        // The returned descriptor carries the codec's baseClass alongside the
                        // shared Polymorphic name.
                        val context = codec.baseClass
                        ContextBoundDescriptor(descriptor, context)
                    }
        }
    }
}
