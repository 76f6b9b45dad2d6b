/*
 * Composable lambda body used in two places, selected by branch. Branch 0 draws the copy-code
 * ShareActionItem for the profile share panel. Any other value draws a TextButton whose content is
 * LayoutComposables.rowLambda. Both paths use the same captured callback as the click handler and
 * skip all drawing when Compose reports the inputs unchanged.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.res.StringResources_androidKt;
import com.renvozo.belrovio.R;
import com.renvozo.belrovio.foundation.debug.panel.LayoutComposables;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ShareCopyButtonContent implements Function2 {
    // 0: copy-code item of the profile share panel; otherwise the debug duration dialog button
    public final int branch;
    public final Function0 onCopy;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (branch) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                // The skip test runs separately in each branch. A skipped body calls
                // skipToGroupEnd and emits nothing.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-443159134, changed, -1, "com.renvozo.belrovio.business.share.ProfileSharePanel.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ProfileSharePanel.kt:37)");
                    }
                    // Unlike the community panel's copy item, the third argument here is a
                    // constant true, so this item does not depend on any flag.
                    SharePanelComponents.ShareActionItem(StringResources_androidKt.stringResource(R.string.profile_share_copy_code, composer, 0), R.drawable.ic_share_copy, true, false, true, this.onCopy, composer, 24960, 8);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
        // Reached for every non-zero branch value, not just one specific value.
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1993543965, changed, -1, "com.renvozo.belrovio.foundation.debug.panel.DurationDialog.<anonymous> (BraleVioSettingsActivity.kt:618)");
            }
            ComposableLambda composableLambda = LayoutComposables.rowLambda;
            // The captured callback becomes the button's onClick. The label comes entirely from
            // the shared rowLambda, so every instance on this path shows the same content.
            ButtonKt.TextButton(this.onCopy, null, false, null, null, null, null, null, null, (Function3) composableLambda, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The i argument is stored unchanged as branch, so 0 selects the share item and anything else
     * selects the button.
     */
    public ShareCopyButtonContent(int i, Function0 onCopy) {
        this.branch = i;
        this.onCopy = onCopy;
    }
}
