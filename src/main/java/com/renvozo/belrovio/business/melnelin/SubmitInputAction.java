/*
 * Confirms an input dialog: it reads the text from inputState and the count from countState and
 * passes both to onConfirm.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SubmitInputAction implements Function0 {
    public final Function2 onConfirm;
    public final MutableState inputState;
    public final MutableIntState countState;

    public SubmitInputAction(Function2 onConfirm, MutableState mutableState,
                             MutableIntState mutableIntState) {
        this.onConfirm = onConfirm;
        this.inputState = mutableState;
        this.countState = mutableIntState;
    }

    @Override
    public final Object invoke() {
        String str = (String) inputState.getValue();
        // A null input throws IllegalArgumentException with a fixed message, and onConfirm is not
        // called; an empty string is not rejected here.
        if (str == null) {
            throw new IllegalArgumentException("\u7f3a\u5c11\u5fc5\u9700\u8f93\u5165".toString());
        } else {
            int intValue = countState.getIntValue();
            // The count is boxed to an Integer as the second argument of onConfirm.
            onConfirm.invoke(str, Integer.valueOf(intValue));
            return Unit.INSTANCE;
        }
    }
}
