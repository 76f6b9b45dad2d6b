package androidx.compose.material3.internal;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import functions.OneArgFunction;

/**
 * Holds no state; every call forwards the receiver to the dialog's semantics function.
 */
public final class u implements OneArgFunction {
    @Override // functions.OneArgFunction
    public final Object invoke(Object receiver) {
        return BasicEdgeToEdgeDialog_androidKt$BasicEdgeToEdgeDialog$dialog$1$1$1.a((SemanticsPropertyReceiver) receiver);
    }
}
