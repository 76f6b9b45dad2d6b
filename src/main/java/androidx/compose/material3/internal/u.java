/*
 * A stateless semantics callback: invoke casts its single argument to a SemanticsPropertyReceiver,
 * forwards it to a on the dialog's semantics class, and returns that result.
 */
package androidx.compose.material3.internal;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import kotlin.jvm.functions.Function1;

public final class u implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object receiver) {
        return BasicEdgeToEdgeDialog_androidKt$BasicEdgeToEdgeDialog$dialog$1$1$1.a((SemanticsPropertyReceiver) receiver);
    }
}
