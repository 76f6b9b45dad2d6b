package androidx.compose.animation.core;

import kotlin.jvm.functions.Function1;

/** One-argument function whose body is chosen by {@link #a}. */
public final class w0 implements Function1 {
    public final int a;

    /**
     * kind selects the branch; kind 5 has its own branch and any other value returns Unit. Kinds
     * 0 to 4 were the libraries' own lambdas, which the real artifacts hold.
     */
    public w0(int kind) {
        this.a = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = a;
        // ':' directly follows '9', so the test accepts exactly '0' to '9', e.g. '7' gives true
        // and ':' gives false.
        if (i == 5) {
            char charValue = ((Character) arg).charValue();
            return Boolean.valueOf('0' <= charValue && charValue < ':');
        }
        ((Boolean) arg).booleanValue();
        // Other kinds need a non-null Boolean argument, or the unboxing above throws.
        return kotlin.Unit.INSTANCE;
    }
}
