package androidx.activity.compose;

import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.compose.ui.graphics.colorspace.Rgb;

import kotlin.jvm.functions.Function1;

import androidx.activity.result.ActivityResultCallback;

public final class c_2 implements ActivityResultCallback, DoubleFunction {
    /**
     * A State when used as a result callback and a Function1 when used as a DoubleFunction;
     * the other use throws ClassCastException.
     */
    public final Object a;

    public c_2(Object obj) {
        this.a = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        ((Function1) ((State) this.a).getValue()).invoke(obj);
    }

    @Override
    public double invoke(double value) {
        return Rgb.e((Function1) this.a, value);
    }
}
