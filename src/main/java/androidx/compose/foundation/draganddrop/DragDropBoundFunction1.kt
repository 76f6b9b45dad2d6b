/*
 * Adapts a single-argument function type to one of twelve bodies chosen by caseIndex, each working
 * against the one captured value. Most bodies cast captured0 and the argument to types specific to
 * that case and pass both to another class's static helper. The rest act in place: comparing brand
 * ids, writing a mutable state, reporting a card once per session, setting progress semantics, or
 * releasing headers after a failed completion. Both fields are fixed at construction, so one
 * instance always runs the same body. An argument or capture of the wrong type for that case
 * throws ClassCastException at the cast.
 */
package androidx.compose.foundation.draganddrop

import androidx.compose.foundation.gestures.Scrollable2DStateKt
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.text.AnnotatedString
import app.melnelin.MelneLinBrand
import com.renvozo.belrovio.business.creation.CreationAnalyticsKt
import com.renvozo.belrovio.business.creation.ExposureSession
import app.candidate.CreationSummary
import io.ktor.http.cio.MultipartEvent

/** Single-argument function over a captured value; the body is selected by [caseIndex]. */
class DragDropBoundFunction1(
    @JvmField val captured0: Any?,
    @JvmField val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Cases 0 to 10 are explicit, so 11, any larger index and any negative index all fall to
     * onCompletion and cast the argument as a nullable Throwable.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> drawShadow(p1 as ContentDrawScope)
        1 -> handleOffset(p1 as Offset)
        2 -> itemAt(p1 as Int)
        3 -> scrollBy(p1 as Float)
        4 -> applyText(p1 as AnnotatedString)
        5 -> handleKeyCommand(p1 as KeyCommand)
        6 -> updateSelection(p1 as Boolean)
        7 -> isSameBrand(p1 as MelneLinBrand)
        8 -> storeValue(p1 as Int)
        9 -> reportCardShown(p1 as CreationSummary)
        10 -> describeProgress(p1 as SemanticsPropertyReceiver)
        else -> onCompletion(p1 as Throwable?)
    }

    private fun drawShadow(p1: ContentDrawScope): Any? {
        return CacheDrawScopeDragShadowCallback.b(captured0 as CacheDrawScopeDragShadowCallback, p1)
    }

    private fun handleOffset(p1: Offset): Any? {
        return Scrollable2DStateKt.a(captured0 as State<*>, p1)
    }

    private fun itemAt(p1: Int): Any? {
        return LazyListIntervalContent.g(p1, captured0)
    }

    private fun scrollBy(p1: Float): Any? {
        return LazyStaggeredGridState.c(captured0 as LazyStaggeredGridState, p1)
    }

    private fun applyText(p1: AnnotatedString): Any? {
        return CoreTextFieldSemanticsModifierNode.d(captured0 as CoreTextFieldSemanticsModifierNode, p1)
    }

    private fun handleKeyCommand(p1: KeyCommand): Any? {
        return TextFieldDecoratorModifierNode.A(captured0 as TextFieldDecoratorModifierNode, p1)
    }

    private fun updateSelection(p1: Boolean): Any? {
        return SelectionManager.o(captured0 as SelectionManager, p1)
    }

    private fun isSameBrand(p1: MelneLinBrand): Boolean {
        val brand = captured0 as MelneLinBrand
        // Equality is by brandId alone, so two distinct brand instances with the same id count as
        // the same brand.
        return p1.brandId == brand.brandId
    }

    private fun storeValue(p1: Int): Unit {
        (this.captured0 as MutableState<Int>).value = p1
    }

    // Reports each card only the first time it is shown in this session.
    private fun reportCardShown(p1: CreationSummary): Unit {
        val session = captured0 as ExposureSession
        val id = p1.creationId
        // The set's add returns false when the key is already present, so the key doubles as the
        // once-per-session guard; for example, id 42 stores the text
        // my_creation_page_card_show||42.
        if (session.exposedKeys.add("my_creation_page_card_show||$id")) {
            CreationAnalyticsKt.reportEvent("my_creation_page_card_show", id)
        }
    }

    private fun describeProgress(p1: SemanticsPropertyReceiver): Unit {
        val description = captured0 as String
        p1.contentDescription = description
        // Indeterminate range info marks the progress as having no known fraction, and the
        // captured string serves as its spoken description.
        p1.progressBarRangeInfo = ProgressBarRangeInfo.Indeterminate
    }

    private fun onCompletion(p1: Throwable?): Unit {
        val handler = captured0 as MultipartEvent.MultipartPart
        // A null throwable means normal completion, which leaves the headers untouched; only a
        // completion carrying a throwable releases them.
        if (p1 != null) {
            handler.headers.getCompleted().release()
        }
    }
}
