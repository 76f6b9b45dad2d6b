package androidx.compose.foundation

import androidx.compose.material3.carousel.CarouselKt
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.text.SaversKt

import okio.internal.ResourceFileSystem
import okio.internal.ZipEntry

// Single-argument lambdas bundled together, picked by [kind].
class ScopeMapper(@JvmField val kind: Int) : (Any?) -> Any? {
    /**
     * Kinds 0–4 each call one fixed function. Any other kind takes the else branch and requires
     * obj to be a ZipEntry.
     */
    override operator fun invoke(obj: Any?): Any? {
        when (this.kind) {
            0 -> {
                return BorderKt.b(obj as ContentDrawScope)
            }

            1 -> {
                return CarouselKt.f(obj as Placeable.PlacementScope)
            }

            2 -> {
                return RetainedValuesStoreRegistry.a(obj)
            }

            3 -> {
                return SaversKt.d(obj)
            }

            4 -> {
                val sequence = obj as CharSequence
                // A null or non-CharSequence argument throws here instead of returning a length.
                return sequence.length
            }

            else -> {
                val entry = obj as ZipEntry
                ResourceFileSystem.d
                return ResourceFileSystem.a_2.a(entry.a)
            }
        }
    }
}
