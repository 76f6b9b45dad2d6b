/*
 * Composable body for the community share panel. It wraps its content in NewTheme.NewAppTheme and
 * hands the theme a remembered composable lambda, CommunitySharePanelBody, that carries every
 * value this class holds: the enabled flag, the copy, download, delete and close callbacks, the
 * card state and the delete permission. The themed body does the actual layout, and this class
 * only threads those inputs through.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import com.renvozo.belrovio.foundation.style.NewTheme;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CommunitySharePanelContent implements Function2 {
    public final boolean canDelete;
    public final boolean isEnabled;
    public final Function0 onClose;
    public final Function0 onCopy;
    public final Function0 onDelete;
    public final Function0 onDownload;
    public final CommunityShareCard state;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // Skips all work, including theme setup, when the changed bits say the inputs are the same
        // and skipping is permitted. skipToGroupEnd then restores the group position.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1004168656, changed, -1, "com.renvozo.belrovio.business.share.CommunitySharePanel.<anonymous> (CommunitySharePanel.kt:54)");
            }
            // rememberComposableLambda stores the lambda under a fixed key in the composition, so
            // recompositions reuse one instance and only its captured block is refreshed.
            // CommunitySharePanelBody's argument order differs from this constructor's field
            // order, so both must be kept in step when parameters change.
            NewTheme.NewAppTheme(composer, 6, ComposableLambdaKt.rememberComposableLambda(-1416135251, true, new CommunitySharePanelBody(this.isEnabled, this.onCopy, this.state, this.onDownload, this.onDelete, this.canDelete, this.onClose), composer, 54));
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The parameter order here is the one CommunitySharePanelBody is called with, not the order
     * CommunitySharePanel takes in CommunitySheetContent.
     */
    public CommunitySharePanelContent(boolean isEnabled, Function0 onCopy, CommunityShareCard state, Function0 onDownload, Function0 onDelete, boolean canDelete, Function0 onClose) {
        this.isEnabled = isEnabled;
        this.onCopy = onCopy;
        this.state = state;
        this.onDownload = onDownload;
        this.onDelete = onDelete;
        this.canDelete = canDelete;
        this.onClose = onClose;
    }
}
