/*
 * Wraps an IME change listener so that each onChange goes through TransformedTextFieldState's
 * static c. That call receives the wrapped listener, the state and all three change arguments
 * unchanged.
 */
package androidx.compose.foundation.text.input.internal;

import androidx.compose.foundation.text.input.TextFieldCharSequence;
import androidx.compose.foundation.text.input.TextFieldState;

public final class k2_2 implements TextFieldState.NotifyImeListener {
    public final TransformedTextFieldState b;
    public final TextFieldState.NotifyImeListener a;

    public k2_2(TransformedTextFieldState textFieldState, TextFieldState.NotifyImeListener listener) {
        this.a = listener;
        this.b = textFieldState;
    }

    @Override
    public final void onChange(TextFieldCharSequence stateFilteredText, TextFieldCharSequence newValue, boolean restartImeIfContentChanges) {
        // The listener is passed ahead of the state, the reverse of the constructor's parameter
        // order.
        TransformedTextFieldState.c(this.a, this.b, stateFilteredText, newValue, restartImeIfContentChanges);
    }
}
