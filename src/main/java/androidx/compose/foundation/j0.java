package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

import functions.ThreeArgFunction;
import functions.ZeroArgAction;

public final class j0 implements ThreeArgFunction {
    public final boolean a;
    public final String d;
    public final Role c;
    public final String b;
    public final ZeroArgAction e;
    public final ZeroArgAction f;
    public final ZeroArgAction g;

    public j0(boolean enabled, String onClickLabel, Role role, ZeroArgAction onClick, ZeroArgAction onLongClick, ZeroArgAction onDoubleClick, String label) {
        this.a = enabled;
        this.b = onClickLabel;
        this.c = role;
        this.d = label;
        this.e = onClick;
        this.f = onLongClick;
        this.g = onDoubleClick;
    }

    /**
     * object must be a Modifier, element a Composer and element2 a boxed Integer.
     */
    @Override
    public final Object invoke(Object object, Object element, Object element2) {
        Modifier modifier = (Modifier) object;
        // Like the eight-field variant without the flag: label precedes the actions and
        // onDoubleClick comes last.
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
