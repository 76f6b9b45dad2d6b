/*
 * Replays FilePreviewState for a MelneLinImportResult together with a LinkedHashMap of options and
 * a selection callback, so the preview can be redrawn from a callback that supplies only the
 * Composer.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;

import kotlin.Unit;
import app.melnelin.MelneLinImportResult;

public final class GroupedItemsContent implements Function2 {
    public final int changedFlags;
    public final MelneLinImportResult item;
    public final LinkedHashMap options;
    public final Function0 onSelect;


    public GroupedItemsContent(MelneLinImportResult item, LinkedHashMap options, Function0 onSelect, int changedFlags) {
        this.item = item;
        this.options = options;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The saved flags are forced with bit 0 and refreshed by updateChangedFlags. The map is
        // passed by reference, so later changes to it are visible to FilePreviewState.
        MelneLinScreenKt.FilePreviewState(this.item, this.options, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
