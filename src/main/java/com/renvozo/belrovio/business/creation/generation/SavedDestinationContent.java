/*
 * Captures every argument of one CreationSavedDestination call, from the title and source page
 * through the creation and share repositories, the share gateway and four callbacks to the
 * modifier, and repeats that call whenever invoke receives a Composer. The constructor and the
 * call use the same order, so fields pass across position by position, and invoke returns Unit.
 */
package com.renvozo.belrovio.business.creation.generation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.creation.CreationSavedSourcePage;
import com.renvozo.belrovio.business.creation.repository.CreationRepository;
import com.renvozo.belrovio.business.share.ShareGateway;
import com.renvozo.belrovio.business.share.repository.ShareRepository;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class SavedDestinationContent implements Function2 {
    /**
     * $onSave, $onShare and $onCopy are all Function0 and sit next to each other in the call, so
     * swapping two of them compiles without error.
     */
    public final Function0 $onCopy;
    public final Function0 $onSave;
    public final Function1 $onSelect;
    public final Function0 $onShare;
    public final int $$changed;
    public final Modifier $modifier;
    public final ShareGateway $shareHelper;
    public final ShareRepository $shareRepository;
    public final CreationSavedSourcePage $sourcePage;
    public final CreationRepository $creationRepository;
    public final String $title;

    public SavedDestinationContent(String title, CreationSavedSourcePage sourcePage, CreationRepository creationRepository, ShareRepository shareRepository, ShareGateway shareGateway, Function0 onSave, Function0 onShare, Function0 onCopy, Function1 onSelect, Modifier modifier, int changed) {
        this.$title = title;
        this.$sourcePage = sourcePage;
        this.$creationRepository = creationRepository;
        this.$shareRepository = shareRepository;
        this.$shareHelper = shareGateway;
        this.$onSave = onSave;
        this.$onShare = onShare;
        this.$onCopy = onCopy;
        this.$onSelect = onSelect;
        this.$modifier = modifier;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Number) changed).intValue();
        // The captured word gets bit 0 and passes through updateChangedFlags; the incoming flags
        // are unboxed, which throws on null or a non-Number, and then ignored.
        CreationSavedDestinationKt.CreationSavedDestination(this.$title, this.$sourcePage, this.$creationRepository, this.$shareRepository, this.$shareHelper, this.$onSave, this.$onShare, this.$onCopy, this.$onSelect, this.$modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
