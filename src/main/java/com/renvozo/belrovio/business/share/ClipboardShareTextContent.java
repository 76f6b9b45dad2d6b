/*
 * Restart lambda for RecognitionStat. It keeps the string resource id, the text and the caller's
 * changed bits, and calls RecognitionStat again with them whenever Compose reruns the scope.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ClipboardShareTextContent implements Function2 {
    public final int changedBits;
    public final int resId;
    public final String text;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The invocation's own changed argument is dropped. The call uses the captured bits with
        // bit 0 set, so a restart behaves as a forced call rather than a possibly skipped one.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        // RecognitionStat takes the text before the resource id, unlike this constructor.
        ClipboardShareRecognitionDialogKt.RecognitionStat(this.text, this.resId, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    public ClipboardShareTextContent(int resId, String text, int changedBits) {
        this.resId = resId;
        this.text = text;
        this.changedBits = changedBits;
    }
}
