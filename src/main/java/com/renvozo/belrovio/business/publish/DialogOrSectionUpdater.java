/*
 * One restart-callback class serves two composables, chosen by kind: kind 0 re-runs
 * PublishNoticeOverlay with three Function0 actions, and kind 1 re-runs
 * ClipboardShareRecognitionDialog with a preview and two actions. Each constructor fixes kind and
 * fills content with the matching type, which invoke then casts back.
 */
package com.renvozo.belrovio.business.publish;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.share.ClipboardShareRecognitionDialogKt;
import share.ShareRecognitionPreview;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class DialogOrSectionUpdater implements Function2 {
    // 0: notice overlay actions, 1: clipboard share recognition dialog
    public final int kind;
    /**
     * Holds a Function0 for kind 0 or a ShareRecognitionPreview for kind 1; the cast in invoke
     * depends on that pairing and would throw ClassCastException if it broke.
     */
    public final Object content;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final int changedFlags;

    /**
     * Kind 0: the third action goes into content and becomes the third argument of
     * PublishNoticeOverlay.
     */
    public DialogOrSectionUpdater(Function0 onClose, Function0 onOpenAgreement, Function0 onConfirm, int i) {
        this.kind = 0;
        this.primaryAction = onClose;
        this.secondaryAction = onOpenAgreement;
        this.content = onConfirm;
        this.changedFlags = i;
    }

    /**
     * Kind 1: the preview goes into content, and the two actions keep their order as primary, then
     * dismiss.
     */
    public DialogOrSectionUpdater(ShareRecognitionPreview str, Function0 onPrimaryAction, Function0 onDismiss, int i) {
        this.kind = 1;
        this.content = str;
        this.primaryAction = onPrimaryAction;
        this.secondaryAction = onDismiss;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object num) {
        int i = this.kind;
        Object obj = this.content;
        Function0 primaryAction = this.primaryAction;
        Function0 secondaryAction = this.secondaryAction;
        switch (i) {
            case 0:
                ((Integer) num).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                PublishNoticeOverlayKt.PublishNoticeOverlay(primaryAction, secondaryAction, (Function0) obj, (Composer) composer, updateChangedFlags);
                return Unit.INSTANCE;
            // Any kind other than 0 lands here; because the constructors only ever set 0 or 1,
            // this branch stays tied to the dialog.
            default:
                ((Integer) num).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                ClipboardShareRecognitionDialogKt.ClipboardShareRecognitionDialog((ShareRecognitionPreview) obj, primaryAction, secondaryAction, (Composer) composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
