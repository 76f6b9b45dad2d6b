/*
 * Implements SelectionAdjustment by forwarding the layout to Companion.c and returning its
 * Selection without change.
 */
package androidx.compose.foundation.text.selection;

public final class ParagraphAdjustment implements SelectionAdjustment {
    @Override // androidx.compose.foundation.text.selection.SelectionAdjustment
    public final Selection adjust(SelectionLayout selectionLayout) {
        return Companion.c(selectionLayout);
    }
}
