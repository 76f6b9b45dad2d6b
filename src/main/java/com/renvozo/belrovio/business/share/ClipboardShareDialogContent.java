/*
 * Restart lambda for ClipboardShareRecognitionDialog. It holds the preview session, the confirm
 * and dismiss callbacks and the caller's changed bits, and invoke replays that call with the
 * composer it is handed. Compose can therefore rerun the dialog alone when its scope is
 * invalidated, without rerunning the caller.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import share.ShareRecognitionPreview;

public final class ClipboardShareDialogContent implements Function2 {
    public final int changedBits;
    public final Function0 onConfirm;
    public final Function0 onDismiss;
    public final ShareRecognitionPreview session;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The changed value passed in is unboxed but not used. The captured bits, with bit 0 set,
        // go through updateChangedFlags instead. Bit 0 is the same bit the bodies in this package
        // test with changed & 1 in shouldExecute.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changedBits | 1);
        ClipboardShareRecognitionDialogKt.ClipboardShareRecognitionDialog(this.session, this.onConfirm, this.onDismiss, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }

    public ClipboardShareDialogContent(ShareRecognitionPreview session, Function0 onConfirm, Function0 onDismiss, int changedBits) {
        this.session = session;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.changedBits = changedBits;
    }
}
