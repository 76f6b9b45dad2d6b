package androidx.compose.animation.core;

import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity;
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment;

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
        // Kinds 5 to 8 have their own branches; kinds 0 to 4 and the last branch were the
        // libraries' own lambdas, which the real artifacts hold.
        int i = a;
        Object target = this.b;
        if (i == 5) return AccountSdkLoginBaseActivity.createLoginViewModel((AccountSdkLoginBaseActivity) target);
        if (i == 6) return AccountSdkSmsInputFragment.createMViewModel((AccountSdkSmsInputFragment) target);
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
