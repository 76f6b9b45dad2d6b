/*
 * A Function2 run by Compose with a Composer and a changed-flags Integer that replays one of three
 * composable calls with captured values. Kind 0 draws through CanvasKt.a with the incoming flags.
 * Kind 1 and any other kind ignore those flags and pass the stored ones, with bit 0 set, through
 * updateChangedFlags.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.self.ProfileScreenKt;
import com.renvozo.belrovio.business.publish.PublishDeclarationSectionKt;
import com.renvozo.belrovio.business.publish.model.ContentDeclarationType;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/** Two-argument function whose body is chosen by {@link #a}. */
public final class g0_2 implements Function2 {
    public final int a;
    public final Object b;
    public final Object d;
    /**
     * Typed as kotlin.Function so it can hold the Function1 from the first constructor or the
     * Function0 from the second.
     */
    public final kotlin.Function e;
    /**
     * Stored flags. Branches other than 0 pass c | 1, e.g. 6 becomes 7.
     */
    public final int c;

    public g0_2(Object first, Object second, Function1 third, int flags, int kind) {
        this.a = kind;
        this.b = first;
        this.d = second;
        this.e = third;
        this.c = flags;
    }

    /**
     * Kind 1 constructor: b holds the modifier and d and e the two actions, matching how branch 1
     * casts them.
     */
    public g0_2(Function0 zeroArgAction, Function0 zeroArgAction2, Modifier modifier, int i) {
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
        if (i == 0) {
            return CanvasKt.a(
                    (Modifier) first,
                    (String) this.d,
                    (Function1) this.e,
                    this.c,
                    (Composer) composerArg,
                    ((Integer) changed).intValue());
        }
        // Any kind besides 0 and 1 reaches the declaration picker, so b must be a
        // ContentDeclarationType, d a Function0 and e a Function1.
        if (i != 1) {
            ((Integer) changed).intValue();
            PublishDeclarationSectionKt.publishDeclarationPicker(
                    (ContentDeclarationType) first,
                    (Function0) this.d,
                    (Function1) this.e,
                    (Composer) composerArg,
                    RecomposeScopeImplKt
                            .updateChangedFlags(
                                    this.c | 1));
            return kotlin.Unit.INSTANCE;
        }
        ((Integer) changed).intValue();
        ProfileScreenKt.ProfileQuickActions(
                (Function0) this.d,
                (Function0) this.e,
                (Modifier) first,
                (Composer) composerArg,
                RecomposeScopeImplKt
                        .updateChangedFlags(
                                this.c | 1));
        return kotlin.Unit.INSTANCE;
    }
}
