/*
 * Implements SelectionAdjustment by passing the layout directly to Companion.b and returning that
 * Selection as is.
 */
package androidx.compose.foundation.text.selection;

public final class LineAdjustment implements SelectionAdjustment {
    @Override // androidx.compose.foundation.text.selection.SelectionAdjustment
    public final Selection adjust(SelectionLayout selectionLayout) {
        return Companion.b(selectionLayout);
    }
}
