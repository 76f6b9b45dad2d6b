package androidx.compose.foundation.lazy

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import com.renvozo.belrovio.business.creation.trackContentShow
import app.candidate.CreationSummary

// Several one-argument lambdas merged into one class: [a] selects the body, [b] is its captured value.
// Kinds 0 to 4 and 8 were the libraries' own lambdas, which the real artifacts hold. Nothing builds
// kinds 6 (a detail-destination match), 7 (a profile login) and 9 (a web bridge reply), which
// named classes and members the code does not hold, so they are left out.
class g_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : (Any?) -> Any? {
    /**
     * Each branch casts b and p1 to its own types; a value of another type throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?): Any? {
        return when (a) {
            0, 1, 2, 3, 4, 6, 7, 8, 9 -> throw NoWhenBranchMatchedException()
            5 -> {
                val state = b as MutableState<Any?>
                val summary = p1 as CreationSummary
                val contentId = summary.creationId
                // The show event is recorded with the summary's content id before the summary is
                // stored in the state.
                trackContentShow("my_creation_page_half_pop_show", contentId)
                state.value = summary
                Unit
            }
            else -> {
                val path = b as Path
                val shape = p1 as ContentDrawScope
                val latch: DrawContext = shape.drawContext
                // The size is read before drawing so it can be put back after drawContent.
                val contextSize = latch.size
                // Saved before clipping so the restore in finally removes the clip even if
                // drawContent throws.
                latch.canvas.save()
                try {
                    // Intersect keeps only content that lies inside both the current clip and
                    // path.
                    latch.transform.clipPath(path, ClipOp.Intersect)
                    shape.drawContent()
                } finally {
                    // Restores the canvas and the previous draw size.
                    latch.canvas.restore()
                    latch.size = contextSize
                }
                Unit
            }
        }
    }
}
