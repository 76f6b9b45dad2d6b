/*
 * Replays operationPrimaryButton with a hint, readOnly and enabled switches, a modifier, text and
 * a click handler, given a Composer by the caller.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class TextFieldContent implements Function2 {
    public final int changedFlags;
    public final boolean enabled;
    public final String hint;
    public final boolean readOnly;
    public final Function0 onClick;
    public final Modifier modifier;
    public final String text;


    public TextFieldContent(String hint, boolean readOnly, Modifier modifier, boolean enabled, String text, Function0 onClick, int changedFlags) {
        this.modifier = modifier;
        this.readOnly = readOnly;
        this.enabled = enabled;
        this.text = text;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.hint = hint;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is set on the saved flags so the call counts as forced, and updateChangedFlags
        // fixes up the rest before they are passed.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // Arguments follow the constructor's order: hint, readOnly, modifier, enabled, text,
        // onClick.
        MelneLinScreenKt.operationPrimaryButton(this.hint, this.readOnly, this.modifier, this.enabled, this.text, this.onClick, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
