package androidx.compose.foundation.lazy

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import web.bridge.BelrovioBridge
import bridge.PixtodotBridgeCallback
import com.renvozo.belrovio.business.creation.trackContentShow
import com.renvozo.belrovio.business.main.DetailDestination
import com.renvozo.belrovio.business.main.navigation.PostActionCoordinator
import app.candidate.CreationSummary
import androidx.navigation3.runtime.NavKey
import org.json.JSONObject

// Several one-argument lambdas merged into one class: [a] selects the body, [b] is its captured value.
// Kinds 0 to 4 and 8 were the libraries' own lambdas, which the real artifacts hold.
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
            0, 1, 2, 3, 4, 8 -> throw NoWhenBranchMatchedException()
            5 -> {
                val state = b as MutableState<Any?>
                val summary = p1 as CreationSummary
                val contentId = summary.contentId
                // The show event is recorded with the summary's content id before the summary is
                // stored in the state.
                trackContentShow("my_creation_page_half_pop_show", contentId)
                state.value = summary
                Unit
            }
            6 -> {
                val id = b as String?
                val key = p1 as NavKey
                // True only for a DetailDestination whose id equals the captured id; any other
                // destination type gives false.
                key is DetailDestination && key.id == id
            }
            7 -> {
                val coordinator = b as PostActionCoordinator
                val authorId = p1 as String
                coordinator.requireLoginForProfile(authorId)
                Unit
            }
            9 -> {
                val bridge = b as BelrovioBridge
                val onCompleted = p1 as (Any?) -> Any?
                val data = mapOf("closed" to true)
                val json = JSONObject()
                androidx.compose.ui.focus.b_2.e(bridge, json, "handler", "code", 0)
                androidx.compose.ui.graphics.colorspace.b_2.c(json, "message", "ok", data, "data")
                // The callback runs on the activity's UI thread: at once if already there,
                // otherwise it is posted there.
                bridge.activity.runOnUiThread(PixtodotBridgeCallback(bridge, json, onCompleted))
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
