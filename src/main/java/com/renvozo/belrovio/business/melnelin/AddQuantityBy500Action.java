/*
 * Raises a quantity by 500, capped at 100000, reports the new value through onChange and then
 * bumps a shared counter by one.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.MutableIntState;

import com.renvozo.belrovio.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.Unit;
import androidx.core.math.MathUtils;
import app.toast.ToastHelper;

public final class AddQuantityBy500Action implements Function0 {
    public final MutableIntState counter;
    public final Function1 onChange;
    public final int quantity;


    public AddQuantityBy500Action(int quantity, Function1 onChange, MutableIntState counter) {
        this.quantity = quantity;
        this.onChange = onChange;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        int clamped;
        int i = this.quantity;
        int increased = i + 500;
        // Only the over-cap case shows the maximum-quantity toast, but both branches clamp to
        // 0..100000: 99800 gives 100300, a toast and then 100000, while -1000 gives -500 and then
        // 0.
        if (increased > 100000) {
            ToastHelper.show(R.string.bean_warehouse_maximum_quantity);
            clamped = MathUtils.clamp(increased, 0, 100000);
        } else {
            clamped = MathUtils.clamp(increased, 0, 100000);
        }
        this.onChange.invoke(Integer.valueOf(clamped));
        // Incremented on every press, including presses that only hit the cap.
        this.counter.setIntValue(this.counter.getIntValue() + 1);
        return Unit.INSTANCE;
    }
}
