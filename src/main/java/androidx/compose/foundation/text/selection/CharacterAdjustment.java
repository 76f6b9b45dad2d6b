/*
 * Implements SelectionAdjustment by handing the layout straight to Companion.d and returning its
 * Selection unchanged.
 */
package androidx.compose.foundation.text.selection;

public final class CharacterAdjustment implements SelectionAdjustment {
    @Override // androidx.compose.foundation.text.selection.SelectionAdjustment
    public final Selection adjust(SelectionLayout selectionLayout) {
        return Companion.d(selectionLayout);
    }
}
