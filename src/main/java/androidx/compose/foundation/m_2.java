package androidx.compose.foundation;

import community.model.PostDetail;

import com.renvozo.belrovio.business.main.navigation.NavigationController;
import com.renvozo.belrovio.business.main.navigation.OverlayModeAction;
import com.renvozo.belrovio.foundation.service.model.AppLoginTrigger;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/** Zero-argument function whose body is chosen by {@link #a}. */
public final class m_2 implements Function0 {
    public final int a;
    public final Object b;
    public final Object c;

    /**
     * kind selects the branch. Kind 0 was the library's own lambda, which the real artifact holds.
     * Nothing builds kinds 1 to 4 (account and subscription SDK calls), so kind 5 and the
     * interaction login flow that any other kind runs are left.
     */
    public m_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.a;
        Object first = this.b;
        if (kind == 5) {
            ((Function1) first).invoke(((PostDetail) c).getAuthor().getUid());
            return kotlin.Unit.INSTANCE;
        }
        if (kind >= 0 && kind <= 4) throw new kotlin.NoWhenBranchMatchedException();
        ((Function2) first)
                .invoke(
                        AppLoginTrigger.INTERACTION,
                        new OverlayModeAction(
                                (NavigationController) c,
                                2));
        // The fallback above passes the INTERACTION trigger and an overlay action built from the
        // controller and the constant 2.
        return kotlin.Unit.INSTANCE;
    }
}
