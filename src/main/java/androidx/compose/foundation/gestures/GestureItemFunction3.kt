/*
 * Adapts a three-argument function type to six bodies chosen by caseIndex over one captured value.
 * Five bodies cast the capture and arguments and pass them to static helpers for drag handling,
 * text field measuring, a selection modifier, movable content and locale-aware text. The last is a
 * composable lazy-list item that emits a padded column directly through the Composer. It starts a
 * reusable layout node and sets its measure policy, composition locals, key hash and modifier. It
 * then fills the node with either the post title or placeholder bars and closes it. Replace groups
 * keep the loaded and loading branches in separate slots.
 */
package androidx.compose.foundation.gestures

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MovableContent
import androidx.compose.runtime.MovableContentKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.AnnotatedStringKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt
import com.renvozo.belrovio.foundation.style.AppColors
import com.renvozo.belrovio.foundation.style.StyleLocals
import posts.PostContent

/** Three-argument function over a captured value; the body is selected by [caseIndex]. */
class GestureItemFunction3(
    @JvmField val captured0: Any?,
    @JvmField val caseIndex: Int,
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (caseIndex) {
        0 -> handleDrag(p1 as PointerInputChange, p2 as PointerInputChange, p3 as Offset)
        1 -> measureField(p1 as Int, p2 as Int, p3 as Boolean)
        2 -> selectionModifier(p1 as Modifier, p2 as Composer, p3 as Int)
        3 -> movableContent(p1, p2 as Composer, p3 as Int)
        4 -> localeText(p1 as String, p2 as Int, p3 as Int)
        else -> postHeaderItem(p1 as LazyItemScope, p2 as Composer, p3 as Int)
    }

    private fun handleDrag(p1: PointerInputChange, p2: PointerInputChange, p3: Offset): Any? {
        return DragGestureDetectorKt.o(captured0 as (Any?) -> Any?, p1, p2, p3)
    }

    private fun measureField(p1: Int, p2: Int, p3: Boolean): Any? {
        return TextFieldDecoratorModifierNode.h(captured0 as TextFieldDecoratorModifierNode, p1, p2, p3)
    }

    private fun selectionModifier(p1: Modifier, p2: Composer, p3: Int): Any? {
        return TextFieldSelectionManager_androidKt.c(captured0 as TextFieldSelectionManager, p1, p2, p3)
    }

    private fun movableContent(p1: Any?, p2: Composer, p3: Int): Any? {
        return MovableContentKt.b(captured0 as MovableContent<Any?>, p1, p2, p3)
    }

    private fun localeText(p1: String, p2: Int, p3: Int): Any? {
        return AnnotatedStringKt.d(captured0 as LocaleList, p1, p2, p3)
    }

    // Post header column: the title once loaded, otherwise placeholder bars.
    private fun postHeaderItem(p1: LazyItemScope, p2: Composer, p3: Int): Unit {
        val content = captured0 as PostContent?
        if (p2.shouldExecute((p3 and 0x11) != 16, p3 and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1812638303,
                    p3,
                    -1,
                    "com.renvozo.belrovio.business.community.detail.PostDetailPreviewContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PostDetailScreen.kt:627)",
                )
            }
            // The column spans the full width with 15 dp side padding and 10 dp top and bottom
            // padding. The measure policy below spaces its children 10 dp apart and aligns them to
            // the start.
            val modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 10.dp)
            val measurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy(10.dp), Alignment.Start, p2, 6)
            // The key hash, current locals and materialized modifier are gathered before the node
            // starts, since they are written into it right after it is created or reused.
            val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(p2, 0).hashCode()
            val localMap = p2.currentCompositionLocalMap
            val materialized = ComposedModifierKt.materializeModifier(p2, modifier)
            val nodeCompanion = ComposeUiNode.Companion
            val constructor = nodeCompanion.Constructor
            // Emitting a node needs an applier, so a missing one goes to invalidApplier before any
            // node is started.
            if (p2.applier == null) {
                ComposablesKt.invalidApplier()
            }
            p2.startReusableNode()
            // On first composition a new node is built from the ComposeUiNode constructor. On
            // recomposition the existing node at this position is reused instead.
            if (p2.inserting) {
                p2.createNode(constructor)
            } else {
                p2.useNode()
            }
            val updater = Updater.constructor_impl(p2)
            // These four setters run on every pass, and the updater writes a value to the node
            // only when inserting or when that value has changed.
            Updater.set_impl_2(updater, measurePolicy, nodeCompanion.SetMeasurePolicy)
            Updater.set_impl_2(updater, localMap, nodeCompanion.SetResolvedCompositionLocals)
            Updater.set_impl_2(updater, compositeKeyHash, nodeCompanion.SetCompositeKeyHash)
            Updater.set_impl_2(updater, materialized, nodeCompanion.SetModifier)
            val columnScope = ColumnScopeInstance
            // Distinct replace group keys keep the title branch and the placeholder branch in
            // separate slot groups. Switching from null to loaded content therefore replaces the
            // group instead of reading slots laid down by the other branch.
            if (content != null) {
                p2.startReplaceGroup(1115093175)
                val title = content.title
                if (isTraceInProgress()) {
                    traceEventStart(
                        -380773151,
                        6,
                        -1,
                        "com.renvozo.belrovio.foundation.style.NewAppTheme.<get-colors> (NewTheme.kt:154)",
                    )
                }
                // The text color comes from the colors composition local, so it follows whatever
                // colors an ancestor provides.
                val colors: AppColors = p2.consume(StyleLocals.localColors)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
                val textColor = colors.textPrimary
                // The title is drawn in 16 sp SemiBold text with a 24 sp line height and the
                // primary text color.
                TextKt.Text_Nvy7gAk(
                    title, null, textColor, null, 16.sp, null, FontWeight.SemiBold, null,
                    0L, null, null, 24.sp, 0, false, 0, 0, null, null, p2, 1597440, 48, 260010,
                )
                p2.endReplaceGroup()
            } else {
                p2.startReplaceGroup(1115424348)
                // While loading, a 24 dp bar at 68% width stands in for the title.
                PostDetailScreenKt.PlaceholderBar(Modifier.fillMaxWidth(0.68f).height(24.dp), p2, 6)
                p2.endReplaceGroup()
            }
            // This second null test adds two 14 dp bars, at full and 76% width, only while
            // loading. The loading column therefore shows three bars, and the loaded column shows
            // only the title.
            if (content == null) {
                p2.startReplaceGroup(1115709641)
                PostDetailScreenKt.PlaceholderBar(Modifier.fillMaxWidth().height(14.dp), p2, 6)
                PostDetailScreenKt.PlaceholderBar(Modifier.fillMaxWidth(0.76f).height(14.dp), p2, 6)
                p2.endReplaceGroup()
            } else {
                // An empty replace group fills this position when content is present, so each
                // branch of this second test keeps its own group key.
                p2.startReplaceGroup(1116142091)
                p2.endReplaceGroup()
            }
            // endNode closes the column node opened by startReusableNode, and every child emitted
            // in between belongs to it.
            p2.endNode()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping leaves the previously emitted column and its children in place.
            p2.skipToGroupEnd()
        }
    }
}
