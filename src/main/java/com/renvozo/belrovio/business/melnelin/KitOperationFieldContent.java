/*
 * Draws a ChoiceGrid over items, passing 4 where ListScreenContent passes its columns, and wires
 * its three callbacks to values remembered in the composition. The first callback is built once
 * with no key. The other two, FilterMatchHandler and CreationGenerationUiState, wrap textState and
 * are rebuilt only when composer.changed reports a different textState.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.Unit;

public final class KitOperationFieldContent implements Function2 {
    public final List items;
    public final MutableState textState;


    public KitOperationFieldContent(List items, MutableState textState) {
        this.items = items;
        this.textState = textState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        int i = intValue & 3;
        // Runs the body unless the low two bits equal 2, meaning nothing changed, and the composer
        // allows skipping. Otherwise skipToGroupEnd keeps the previous output.
        if (composer.shouldExecute(i != 2, intValue & 1)) {
            // Trace start and end are guarded by the same check, so they stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(450841939, intValue, -1, "com.renvozo.belrovio.business.melnelin.KitOperationContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MelneLinScreen.kt:1377)");
            }
            // Remembered slots are read by position, so these three lookups must keep this order
            // on every composition, or each would pick up another's value.
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new androidx.compose.foundation.text.input.internal.l(5);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 function1 = (Function1) rememberedValue;
            MutableState textState = this.textState;
            boolean changed = composer.changed(textState);
            Object rememberedValue2 = composer.rememberedValue();
            // Rebuilt when textState differs, or on first composition when the slot still holds
            // the empty marker.
            if (changed || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new FilterMatchHandler(textState, 0);
                composer.updateRememberedValue(rememberedValue2);
            }
            Function1 function12 = (Function1) rememberedValue2;
            boolean changed2 = composer.changed(textState);
            Object rememberedValue3 = composer.rememberedValue();
            if (changed2 || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = new CreationGenerationUiState(textState, 0);
                composer.updateRememberedValue(rememberedValue3);
            }
            WarehousePickersKt.ChoiceGrid(this.items, 4, function1, function12, (Function1) rememberedValue3, composer, 432);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
