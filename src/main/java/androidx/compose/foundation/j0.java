/*
 * A Function3 like i0_2 but without the extra boolean. It takes the Modifier, Composer and changed
 * flags from Compose and hands them, after seven captured click settings, to ClickableKt.d.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function0;

public final class j0 implements Function3 {
    public final boolean a;
    public final String d;
    public final Role c;
    public final String b;
    public final Function0 e;
    public final Function0 f;
    public final Function0 g;

    /**
     * The label argument is stored in d and the click label in b. ClickableKt.d therefore receives
     * enabled, click label, role and label, then the click, long-click and double-click actions,
     * in that order.
     */
    public j0(boolean enabled, String onClickLabel, Role role, Function0 onClick, Function0 onLongClick, Function0 onDoubleClick, String label) {
        this.a = enabled;
        this.b = onClickLabel;
        this.c = role;
        this.d = label;
        this.e = onClick;
        this.f = onLongClick;
        this.g = onDoubleClick;
    }

    @Override
    public final Object invoke(Object object, Object element, Object element2) {
        Modifier modifier = (Modifier) object;
        return ClickableKt.d(
                this.a,
                this.b,
                this.c,
                this.d,
                this.e,
                this.f,
                this.g,
                modifier,
                (Composer) element,
                ((Integer) element2).intValue());
    }
}
