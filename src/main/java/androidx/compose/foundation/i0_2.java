package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

import functions.ThreeArgFunction;
import functions.ZeroArgAction;

public final class i0_2 implements ThreeArgFunction {
    public final boolean a;
    public final String d;
    public final Role c;
    public final String b;
    public final ZeroArgAction e;
    public final boolean g;
    public final ZeroArgAction f;
    public final ZeroArgAction h;

    public i0_2(boolean enabled, String onClickLabel, Role role, ZeroArgAction onClick, ZeroArgAction onLongClick, ZeroArgAction onDoubleClick, String label, boolean flag) {
        this.a = enabled;
        this.b = onClickLabel;
        this.c = role;
        this.d = label;
        this.e = onClick;
        this.f = onLongClick;
        this.g = flag;
        this.h = onDoubleClick;
    }

    /**
     * object must be a Modifier, element a Composer and element2 a boxed Integer.
     */
    @Override
    public final Object invoke(Object object, Object element, Object element2) {
        Modifier modifier = (Modifier) object;
        // Arguments follow field-letter order, not constructor order: label comes before the click
        // actions and flag before onDoubleClick.
        return ClickableKt.c(
                this.a,
                this.b,
                this.c,
                this.d,
                this.e,
                this.f,
                this.g,
                this.h,
                modifier,
                (Composer) element,
                ((Integer) element2).intValue());
    }
}
