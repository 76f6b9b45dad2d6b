/*
 * Serves two unrelated one-argument callbacks through shared fields, with the constructor used
 * deciding which: the text field form builds context menu content from a ContextMenuScope, and the
 * drag handle form draws into a DrawScope. Only these two constructors exist and they set kind to
 * 0 and 1, so the default branch handles exactly kind 1. Fields are typed loosely so both forms
 * fit, and invoke recasts them.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.contextmenu.ContextMenuState;
import androidx.compose.material3.DragHandleColors;
import androidx.compose.material3.DragHandleKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlin.jvm.functions.Function1;

public final class SelectionMenuAdapter implements Function1 {
    public final int kind;
    /**
     * Holds a TextFieldSelectionManager for kind 0 and DragHandleColors for kind 1.
     */
    public final Object manager;
    /**
     * Holds a ContextMenuState for kind 0 and a MutableState for kind 1, whatever the name
     * suggests.
     */
    public final Object menuState;
    public final State state;

    public SelectionMenuAdapter(TextFieldSelectionManager selectionManager, ContextMenuState contextMenuState, State state) {
        this.kind = 0;
        this.state = state;
        this.manager = selectionManager;
        this.menuState = contextMenuState;
    }

    public SelectionMenuAdapter(DragHandleColors dragHandleColors, State state, MutableState mutableState) {
        this.kind = 1;
        this.manager = dragHandleColors;
        this.state = state;
        this.menuState = mutableState;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                TextFieldSelectionManager selectionManager =
                        (TextFieldSelectionManager)
                                this.manager;
                ContextMenuState contextMenuState =
                        (ContextMenuState)
                                this.menuState;
                ContextMenuScope contextMenuScope =
                        (ContextMenuScope) arg;
                // State leads the argument list here, whereas DragHandleKt.a below takes it
                // second; keep each order when editing either call.
                return TextFieldSelectionManagerKt.g(
                        this.state,
                        selectionManager,
                        contextMenuState,
                        contextMenuScope);
            }

            default: {
                DrawScope drawScope = (DrawScope) arg;
                return DragHandleKt.a(
                        (DragHandleColors)
                                this.manager,
                        this.state,
                        (MutableState)
                                this.menuState,
                        drawScope);
            }
        }
    }
}
