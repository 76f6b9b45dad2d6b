/*
 * Implements SelectionAdjustment by handing the layout to Companion.e and returning that Selection
 * unchanged.
 */
package androidx.compose.foundation.text.selection;

public final class WordAdjustment implements SelectionAdjustment {
    @Override // androidx.compose.foundation.text.selection.SelectionAdjustment
    public final Selection adjust(SelectionLayout selectionLayout) {
        return Companion.e(selectionLayout);
    }
}
