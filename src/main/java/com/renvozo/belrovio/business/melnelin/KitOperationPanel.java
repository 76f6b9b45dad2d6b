/*
 * Feeds kits into ChoiceGrid, passing 3 where ListScreenContent passes its columns, along with
 * three lambdas. Each tile is labelled with its brand name, is marked selected when its brand id
 * equals that of state, and on selection passes its brand id to onSelect. The lambdas are
 * remembered, so recomposition reuses them until the value they capture changes.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

import kotlin.Unit;
import app.melnelin.MelneLinBrand;

public final class KitOperationPanel implements Function2 {
    public final ArrayList kits;
    public final MelneLinBrand state;
    public final Function1 onSelect;


    public KitOperationPanel(ArrayList kits, MelneLinBrand state, Function1 onSelect) {
        this.kits = kits;
        this.state = state;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        int i = intValue & 3;
        // Skips to the group end when the low two bits are 2 and skipping is allowed, keeping the
        // last output.
        if (composer.shouldExecute(i != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(293187484, intValue, -1, "com.renvozo.belrovio.business.melnelin.KitOperationContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:1368)");
            }
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                // Captures nothing, so it is remembered once and never rebuilt.
                rememberedValue = (Function1<Object, Object>) brand -> ((MelneLinBrand) brand).getBrandName();
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 function1 = (Function1) rememberedValue;
            MelneLinBrand state = this.state;
            // changedInstance compares by reference, so a new MelneLinBrand with the same id still
            // rebuilds the predicate.
            boolean changedInstance = composer.changedInstance(state);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == Composer.Companion.getEmpty()) {
                // equals is called on the tile's id, so a tile whose getBrandId returns null
                // throws NullPointerException. For example, a state id of b2 marks only the b2
                // tile.
                rememberedValue2 = (Function1<Object, Object>) brand -> ((MelneLinBrand) brand).getBrandId().equals(state.getBrandId());
                composer.updateRememberedValue(rememberedValue2);
            }
            Function1 function12 = (Function1) rememberedValue2;
            Function1 onSelect = this.onSelect;
            // changed compares with equals. As with the two reads above, this slot must be read in
            // the same order on every composition.
            boolean changed = composer.changed(onSelect);
            Object rememberedValue3 = composer.rememberedValue();
            if (changed || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = (Function1<Object, Object>) brand -> onSelect.invoke(((MelneLinBrand) brand).getBrandId());
                composer.updateRememberedValue(rememberedValue3);
            }
            WarehousePickersKt.ChoiceGrid(this.kits, 3, function1, function12, (Function1) rememberedValue3, composer, 432);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
