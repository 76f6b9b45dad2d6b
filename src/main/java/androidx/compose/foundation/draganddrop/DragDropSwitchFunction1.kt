package androidx.compose.foundation.draganddrop

import androidx.compose.foundation.gestures.DragGestureDetectorKt
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.text.SaversKt
import app.melnelin.MelneLinBrand
import kotlin.reflect.KClass
import okhttp3.t
import registry.SerializerRegistry
import serialization.ClassInspection
import serializers.ClassSerializer

/** Single-argument function whose body is selected by [caseIndex]. */
class DragDropSwitchFunction1(
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Each case casts its argument to the type that case expects, so an argument of the wrong type
     * for the current caseIndex throws ClassCastException. Any caseIndex above 7 falls through to
     * findSerializer.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> drawShadow(p1 as ContentDrawScope)
        1 -> handleOffset(p1 as Offset)
        2 -> handleItems(p1 as List<*>)
        3 -> restoreValue(p1)
        4 -> brandName(p1 as MelneLinBrand)
        5 -> ignoreFlag(p1 as Boolean)
        6 -> markPolite(p1 as SemanticsPropertyReceiver)
        7 -> ignoreValue(p1 as t)
        else -> findSerializer(p1 as KClass<*>)
    }

    private fun handleOffset(p1: Offset): Any? {
        return DragGestureDetectorKt.g(p1)
    }

    private fun handleItems(p1: List<*>): Any? {
        return LazyStaggeredGridState.b(p1)
    }

    private fun brandName(p1: MelneLinBrand): Any? {
        return p1.brandName
    }

    /**
     * The flag is accepted and discarded; this case always returns Unit.
     */
    private fun ignoreFlag(p1: Boolean): Unit = Unit

    private fun drawShadow(p1: ContentDrawScope): Any? {
        return CacheDrawScopeDragShadowCallback.a(p1)
    }

    private fun restoreValue(p1: Any?): Any? = SaversKt.f0(p1)

    private fun markPolite(p1: SemanticsPropertyReceiver): Unit {
        // Polite lets accessibility services announce changes to this node without interrupting
        // what they are currently speaking.
        p1.liveRegion = LiveRegionMode.Polite
    }

    private fun ignoreValue(p1: t): Unit = Unit

    // Falls back to a class-bound serializer when no registered one exists.
    private fun findSerializer(p1: KClass<*>): Any? {
        // A registered serializer always wins; the class check runs only when the lookup returns
        // null.
        var serializer: Any? = SerializerRegistry.lookup(p1)
        if (serializer == null) {
            serializer = if (ClassInspection.isPolymorphic(p1)) {
                ClassSerializer(p1)
            } else {
                // A class that is neither registered nor polymorphic yields null, so callers must
                // handle a missing serializer.
                null
            }
        }
        return serializer
    }
}
