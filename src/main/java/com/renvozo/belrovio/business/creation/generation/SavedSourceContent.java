package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.CreationSavedSourcePage;

import functions.TwoArgFunction;
import functions.ZeroArgAction;
import kotlin.Unit;
import app.candidate.CreationDetail;

/**
 * Restart block for CreationSavedScreen with its eight click actions. $fromVideo holds the value
 * passed as previousDestination, and $navigator holds the CreationDetail.
 */
public final class SavedSourceContent implements TwoArgFunction {
    public final ZeroArgAction $onClose;
    public final ZeroArgAction $onCopy;
    public final ZeroArgAction $onDelete;
    public final ZeroArgAction $onDownload;
    public final ZeroArgAction $onEdit;
    public final ZeroArgAction $onRetry;
    public final ZeroArgAction $onSave;
    public final ZeroArgAction $onShare;
    public final CreationDetail $navigator;
    public final CreationSavedSourcePage $sourcePage;
    public final int $$changed;
    public final int $$changed1;
    public final Modifier $modifier;
    public final boolean $fromVideo;

    public SavedSourceContent(CreationDetail detail, CreationSavedSourcePage currentPage, boolean previousDestination, ZeroArgAction onSave, ZeroArgAction onShare, ZeroArgAction onDownload, ZeroArgAction onCopy, ZeroArgAction onDelete, ZeroArgAction onEdit, ZeroArgAction onRetry, ZeroArgAction onClose, Modifier modifier, int changed, int changed1) {
        this.$navigator = detail;
        this.$sourcePage = currentPage;
        this.$fromVideo = previousDestination;
        this.$onSave = onSave;
        this.$onShare = onShare;
        this.$onDownload = onDownload;
        this.$onCopy = onCopy;
        this.$onDelete = onDelete;
        this.$onEdit = onEdit;
        this.$onRetry = onRetry;
        this.$onClose = onClose;
        this.$modifier = modifier;
        this.$$changed = changed;
        this.$$changed1 = changed1;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Both flag words go through updateChangedFlags, but only the first gets bit 0, so the
        // rerun is forced. The eight ZeroArgAction slots share one type, so a reordering would not
        // be caught at compile time.
        CreationSavedScreenKt.CreationSavedScreen(this.$navigator, this.$sourcePage, this.$fromVideo, this.$onSave, this.$onShare, this.$onDownload, this.$onCopy, this.$onDelete, this.$onEdit, this.$onRetry, this.$onClose, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1));
        return Unit.INSTANCE;
    }
}
