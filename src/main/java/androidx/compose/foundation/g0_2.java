package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.self.ProfileScreenKt;
import com.renvozo.belrovio.business.publish.PublishDeclarationSectionKt;
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

/** Two-argument function whose body is chosen by {@link #a}. */
public final class g0_2 implements TwoArgFunction {
    public final int a;
    public final Object b;
    public final Object d;
    public final kotlin.Function e;
    public final int c;

    /**
     * kind is the last argument and flags the one before it.
     */
    public g0_2(Object first, Object second, OneArgFunction third, int flags, int kind) {
        this.a = kind;
        this.b = first;
        this.d = second;
        this.e = third;
        this.c = flags;
    }

    /**
     * Kind 1 keeps the modifier in b and the two actions in d and e.
     */
    public g0_2(ZeroArgAction zeroArgAction, ZeroArgAction zeroArgAction2, Modifier modifier, int i) {
        this.a = 1;
        this.d = zeroArgAction;
        this.e = zeroArgAction2;
        this.b = modifier;
        this.c = i;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        int i = a;
        Object first = this.b;
        // Kind 0 passes c and changed straight through.
        if (i == 0) {
            return CanvasKt.a(
                    (Modifier) first,
                    (String) this.d,
                    (OneArgFunction) this.e,
                    this.c,
                    (Composer) composerArg,
                    ((Integer) changed).intValue());
        }
        // Every kind other than 0 and 1 is the declaration picker, and b must then be a
        // ContentDeclarationType.
        if (i != 1) {
            ((Integer) changed).intValue();
            // In this and the next branch changed is only unboxed; the flags passed are
            // updateChangedFlags(c | 1), e.g. c = 0 gives 1 before the update.
            PublishDeclarationSectionKt.publishDeclarationPicker(
                    (ContentDeclarationType) first,
                    (ZeroArgAction) this.d,
                    (OneArgFunction) this.e,
                    (Composer) composerArg,
                    RecomposeScopeImplKt
                            .updateChangedFlags(
                                    this.c | 1));
            return kotlin.Unit.INSTANCE;
        }
        ((Integer) changed).intValue();
        ProfileScreenKt.ProfileQuickActions(
                (ZeroArgAction) this.d,
                (ZeroArgAction) this.e,
                (Modifier) first,
                (Composer) composerArg,
                RecomposeScopeImplKt
                        .updateChangedFlags(
                                this.c | 1));
        return kotlin.Unit.INSTANCE;
    }
}
