/*
 * Composable body that lists the community share actions inside the share panel. It shows a
 * copy-code item, then a download-image item, then, only when deletion is allowed and a delete
 * callback exists, a delete-post item. Each item is one ShareActionItem call whose click handler
 * is the matching captured callback. The whole body is skipped when Compose reports its inputs
 * unchanged.
 */
package com.renvozo.belrovio.business.share;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;
import com.renvozo.belrovio.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CommunityShareOptionsContent implements Function2 {
    public final boolean canDelete;
    public final boolean enabled;
    public final Function0 onCopy;
    public final Function0 onDelete;
    public final Function0 onDownload;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // When the low two bits of changed equal 2 and the composer allows skipping, nothing is
        // emitted and skipToGroupEnd keeps the slot table aligned. Otherwise the body runs and
        // redraws every item.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-335790598, changed, -1, "com.renvozo.belrovio.business.share.CommunitySharePanel.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CommunitySharePanel.kt:113)");
            }
            // The third argument is the negation of the captured enabled flag. The copy and delete
            // items pass false in the fourth position, while the download item passes the flag
            // itself there.
            SharePanelComponentsKt.ShareActionItem(StringResources_androidKt.stringResource(R.string.profile_share_copy_code, composer, 0), R.drawable.ic_share_copy, !this.enabled, false, true, this.onCopy, composer, 24576, 8);
            SharePanelComponentsKt.ShareActionItem(StringResources_androidKt.stringResource(R.string.share_download_image, composer, 0), R.drawable.ic_share_download, !this.enabled, this.enabled, true, this.onDownload, composer, 24576, 0);
            // Both conditions must hold, so canDelete true with a null onDelete shows no delete
            // item.
            if (this.canDelete && this.onDelete != null) {
                // Each branch opens its own replace group with a distinct key. Toggling the delete
                // item therefore swaps that group's slots instead of shifting state belonging to
                // later content.
                composer.startReplaceGroup(-558139327);
                SharePanelComponentsKt.ShareActionItem(StringResources_androidKt.stringResource(R.string.share_delete_post, composer, 0), R.drawable.ic_share_delete, !this.enabled, false, true, this.onDelete, composer, 24576, 8);
                composer.endReplaceGroup();
            } else {
                // The empty group keeps the group count the same on both paths.
                composer.startReplaceGroup(-557794328);
                composer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public CommunityShareOptionsContent(boolean enabled, Function0 onCopy, Function0 onDownload, boolean canDelete, Function0 onDelete) {
        this.enabled = enabled;
        this.onCopy = onCopy;
        this.onDownload = onDownload;
        this.canDelete = canDelete;
        this.onDelete = onDelete;
    }
}
