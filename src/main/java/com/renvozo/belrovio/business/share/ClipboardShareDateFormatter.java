/*
 * Casts the boxed frame time passed to invoke to Long and forwards it to onFrame, returning that
 * call's result; any other argument type throws ClassCastException.
 */
package com.renvozo.belrovio.business.share;

import kotlin.jvm.functions.Function1;

public final class ClipboardShareDateFormatter implements Function1 {

    @Override
    public final Object invoke(Object frameTimeNanos) {
        return ClipboardShareRecognitionDialogKt$ClipboardShareRecognitionDialog$1$1.onFrame((Long) frameTimeNanos);
    }

    public ClipboardShareDateFormatter() {
    }
}
