/*
 * Holds every argument of one CreationSavedScreen call: a creation detail, a source page, a
 * boolean, eight click callbacks, a modifier and two flag words. Whenever invoke receives a
 * Composer it repeats that call with the stored values and returns Unit.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.CreationSavedSourcePage;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.candidate.CreationDetail;

public final class SavedSourceContent implements Function2 {
    public final Function0 $onClose;
    public final Function0 $onCopy;
    public final Function0 $onDelete;
    public final Function0 $onDownload;
    public final Function0 $onEdit;
    public final Function0 $onRetry;
    public final Function0 $onSave;
    public final Function0 $onShare;
    /**
     * Filled from the detail parameter and passed first, before the source page.
     */
    public final CreationDetail $navigator;
    public final CreationSavedSourcePage $sourcePage;
    public final int $$changed;
    public final int $$changed1;
    public final Modifier $modifier;
    /**
     * Filled from the constructor parameter named previousDestination and passed third;
     * $sourcePage likewise comes from currentPage.
     */
    public final boolean $fromVideo;

    /**
     * The parameters follow CreationSavedScreen's order exactly, so invoke maps fields to
     * arguments position by position; keep both in step when adding a parameter.
     */
    public SavedSourceContent(CreationDetail detail, CreationSavedSourcePage currentPage, boolean previousDestination, Function0 onSave, Function0 onShare, Function0 onDownload, Function0 onCopy, Function0 onDelete, Function0 onEdit, Function0 onRetry, Function0 onClose, Modifier modifier, int changed, int changed1) {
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

    /**
     * The incoming changed value is unboxed and discarded, so null or a non-Number throws before
     * the screen is composed.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // Both flag words go through updateChangedFlags, but only the first gets bit 0, so the
        // rerun is forced. The eight Function0 slots share one type, so a reordering would not
        // be caught at compile time.
        // The default mask is 0: every argument is captured and passed as given.
        CreationSavedScreenKt.CreationSavedScreen(this.$navigator, this.$sourcePage, this.$fromVideo, this.$onSave, this.$onShare, this.$onDownload, this.$onCopy, this.$onDelete, this.$onEdit, this.$onRetry, this.$onClose, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.$$changed1), 0);
        return Unit.INSTANCE;
    }
}
