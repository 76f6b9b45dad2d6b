/*
 * Renders one of two composables depending on kind: kind 0 draws OptionListSection, and any other
 * value draws AuthorProfileScreenKt.MessageState. The constructor used fixes kind and the runtime
 * types of item and label, which invoke casts back.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.author.AuthorProfileScreenKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.Unit;

public final class DualModeContent implements Function2 {
    public final int changedFlags;
    // 0 renders the warehouse option list, 1 renders the author message state.
    public final int kind;
    public final String index;
    /**
     * Holds an ArrayList in kind 0 and a String in kind 1; it is declared Serializable so both
     * fit.
     */
    public final Serializable item;
    /**
     * A Function1 in kind 0, a Modifier in kind 1.
     */
    public final Object label;
    public final Function0 onClick;


    /**
     * Sets kind 1, with label carrying the Modifier and item the String that MessageState receives
     * after index.
     */
    public DualModeContent(int changedFlags, Modifier label, String index, String item, Function0 onClick) {
        this.kind = 1;
        this.index = index;
        this.item = item;
        this.onClick = onClick;
        this.label = label;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 0: item must be an ArrayList and label a Function1 for OptionListSection.
     */
    public DualModeContent(ArrayList item, String index, Function0 onClick, Function1 label, int changedFlags) {
        this.kind = 0;
        this.item = item;
        this.index = index;
        this.onClick = onClick;
        this.label = label;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both paths force recomposition by setting bit 0 of changedFlags before
        // updateChangedFlags.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                MelneLinScreenKt.OptionListSection((ArrayList) this.item, this.index, this.onClick, (Function1) this.label, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
        // Reached for every kind except 0; the casts assume the kind 1 constructor was used.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        AuthorProfileScreenKt.MessageState(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), composer, (Modifier) this.label, this.index, (String) this.item, this.onClick);
        return Unit.INSTANCE;
    }
}
