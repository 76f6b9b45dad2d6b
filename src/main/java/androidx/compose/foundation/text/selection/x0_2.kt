/*
 * Runs one of four unrelated single-argument callbacks, chosen by the int tag given at
 * construction, with two captured values kept in the other two fields and cast to whatever the
 * chosen branch needs. Tag 0 computes a result from a density, a text-size state and the incoming
 * DpSize through f. Tag 1 pushes the incoming value into a mediator when it has changed. Tag 2
 * logs a collect failure and fires that post's pending callback. Every other tag stores a switch's
 * new checked state and then tells the switch's handler. A field whose type doesn't match its tag
 * throws ClassCastException at the cast.
 */
package androidx.compose.foundation.text.selection

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.MediatorLiveData
import com.renvozo.belrovio.R
import com.renvozo.belrovio.business.community.PostDetailInteractionCoordinator
import com.renvozo.belrovio.foundation.debug.panel.DebuggerStyle
import com.renvozo.belrovio.foundation.style.AppText
import kotlin.jvm.internal.Ref
import logging.PugLogger

class x0_2(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (this.a) {
            0 -> {
                val density = this.b as Density
                val textSize = this.c as MutableState<IntSize>
                val sheetSize = p1 as DpSize
                return f(density, textSize, sheetSize)
            }

            1 -> {
                val mediatorLiveData = this.b as MediatorLiveData<Any?>
                val firstTime = this.c as Ref.BooleanRef
                // LiveData.distinctUntilChanged's source observer: the first value always passes.
                val current = mediatorLiveData.value
                // After the first call, equal values are dropped: current 5 with p1 5 is skipped,
                // 5 then 6 stores 6, and null then null is skipped.
                if (firstTime.element || current == null && p1 != null || current != null && current != p1) {
                    // The flag is cleared here, so every later call is compared against the stored
                    // value.
                    firstTime.element = false
                    mediatorLiveData.value = p1
                }
            }

            2 -> {
                val postId = this.b as String
                val coordinator = this.c as PostDetailInteractionCoordinator
                val error = p1 as Throwable
                PugLogger.error(
                    "PostDetailInteractions",
                    "[toggleCollected] 收藏失败 postId=" + postId,
                    error
                )
                // remove takes the callback out of the map, so it fires at most once; when no
                // callback is registered for this postId, ?. skips the call.
                val errorCallback = coordinator.collectionCallbacks.remove(postId)
                errorCallback?.invoke(AppText.Resource(R.string.community_favorite_failed))
            }

            else -> {
                val debuggerStyle = this.b as DebuggerStyle
                val state = this.c as MutableState<Boolean>
                val checked = p1 as Boolean
                // The state is written before the handler runs, and the cast to Switch throws for
                // any other DebuggerStyle subtype.
                state.value = checked
                (debuggerStyle as DebuggerStyle.Switch).handler.invoke(checked)
            }
        }

        // Only branch 0 returns a result; the other branches return Unit.
        return Unit
    }
}
