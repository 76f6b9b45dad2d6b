package androidx.compose.animation.core;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/** Zero-argument function whose body is chosen by {@link #a}. */
public final class f0_2 implements Function0 {
    public final int a;
    public final Object b;

    /**
     * kind selects the branch in invoke; target must have the type that branch casts to, or invoke
     * throws ClassCastException.
     */
    public f0_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final Object invoke() {
        // Kinds 7 and 8 have their own branches; kinds 0 to 4 and the last branch were the
        // libraries' own lambdas, which the real artifacts hold. Nothing builds kinds 5 and 6
        // (account view models under names the account classes do not hold), so they are left out.
        int i = a;
        Object target = this.b;
        // Kind 7 calls the function with true and returns Unit whatever it returned.
        if (i == 7) {
            ((Function1) target).invoke(Boolean.TRUE);
            return kotlin.Unit.INSTANCE;
        }
        // Kind 8 yields the list size as a boxed Integer.
        if (i == 8) return Integer.valueOf(((List) target).size());
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
