/*
 * Restart block for WarehouseNumberField. It holds seventeen field arguments and three flag words.
 * The arguments are text values, two Function1 callbacks, styling, size, keyboard setup and a
 * length limit. On each runtime call it forwards all of them in the field's order, followed by the
 * Composer and the flag words.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.foundation.text.KeyboardActions;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchFieldLambda implements Function2 {

    public final String label;

    public final Function1 onValueChange;

    public final Modifier modifier;

    public final String value;

    public final String placeholder;

    public final boolean enabled;

    /**
     * Kept as a raw long and passed along unchanged; nothing here unpacks it.
     */
    public final long fontSize;

    public final FontWeight fontWeight;

    public final int lines;

    /**
     * Like hintColor below, a raw long value that this class only forwards.
     */
    public final long textColor;

    public final long hintColor;

    public final float fieldWidth;

    public final float fieldHeight;

    public final KeyboardOptions keyboardOptions;

    public final KeyboardActions keyboardActions;

    public final Function1 onFocusChange;

    /**
     * Forwarded unchanged. Any length check is left to WarehouseNumberField.
     */
    public final int maxLength;

    public final int changedFlags;

    /**
     * Second changed-flags word. It goes through updateChangedFlags like the first but never gets
     * bit 0.
     */
    public final int changedFlagsHigh;

    /**
     * Never adjusted here. It is passed as is as the last argument.
     */
    public final int defaultFlags;

    public SearchFieldLambda(String label, Function1 onValueChange, Modifier modifier, String value, String placeholder, boolean enabled, long fontSize, FontWeight fontWeight, int lines, long textColor, long hintColor, float fieldWidth, float fieldHeight, KeyboardOptions keyboardOptions, KeyboardActions keyboardActions, Function1 onFocusChange, int maxLength, int changedFlags, int changedFlagsHigh, int defaultFlags) {

        this.label = label;

        this.onValueChange = onValueChange;

        this.modifier = modifier;

        this.value = value;

        this.placeholder = placeholder;

        this.enabled = enabled;

        this.fontSize = fontSize;

        this.fontWeight = fontWeight;

        this.lines = lines;

        this.textColor = textColor;

        this.hintColor = hintColor;

        this.fieldWidth = fieldWidth;

        this.fieldHeight = fieldHeight;

        this.keyboardOptions = keyboardOptions;

        this.keyboardActions = keyboardActions;

        this.onFocusChange = onFocusChange;

        this.maxLength = maxLength;

        this.changedFlags = changedFlags;

        this.changedFlagsHigh = changedFlagsHigh;

        this.defaultFlags = defaultFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        ((Integer) changedArg).intValue();

        // For example, stored flags 0, 16 and 3 reach the call as updateChangedFlags(1),
        // updateChangedFlags(16) and 3.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);

        int updateChangedFlagsHigh = RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsHigh);

        Composer composer = (Composer) composerArg;

        String label = this.label;

        Function1 onValueChange = this.onValueChange;

        Modifier modifier = this.modifier;

        String value = this.value;

        String placeholder = this.placeholder;

        boolean enabled = this.enabled;

        long fontSize = this.fontSize;

        FontWeight fontWeight = this.fontWeight;

        int lines = this.lines;

        long textColor = this.textColor;

        long hintColor = this.hintColor;

        float fieldWidth = this.fieldWidth;

        float fieldHeight = this.fieldHeight;

        KeyboardOptions keyboardOptions = this.keyboardOptions;

        KeyboardActions keyboardActions = this.keyboardActions;

        Function1 onFocusChange = this.onFocusChange;

        int maxLength = this.maxLength;

        // Several neighbours share a type: value and placeholder are both String, textColor and
        // hintColor are both long, fieldWidth and fieldHeight are both float. A slip in this order
        // therefore compiles, so keep the order matched to WarehouseNumberField.
        MelneLinScreenKt.WarehouseNumberField(label, onValueChange, modifier, value, placeholder, enabled, fontSize, fontWeight, lines, textColor, hintColor, fieldWidth, fieldHeight, keyboardOptions, keyboardActions, onFocusChange, maxLength, composer, updateChangedFlags, updateChangedFlagsHigh, this.defaultFlags);

        return kotlin.Unit.INSTANCE;
    }
}
