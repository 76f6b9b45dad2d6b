/*
 * A Function1 that routes its argument and a captured pair b and c by kind. Kinds 0 and 1 forward
 * to static helpers, and every other kind updates a sidebar read state from a notification's id.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.text.font.FontFamilyResolverImpl;
import androidx.compose.ui.text.font.TypefaceRequest;

import com.renvozo.belrovio.business.main.NotificationDetail;
import com.renvozo.belrovio.business.profile.sidebar.navigation.SidebarCallbacks;

import kotlin.jvm.functions.Function1;

/** One-argument function whose body is chosen by {@link #a}. */
public final class l0_2 implements Function1 {
    public final int a;
    public final Object b;
    public final Object c;

    public l0_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object arg) {
        int i = a;
        Object first = this.b;
        if (i == 0) {
            return TransitionKt.e((Transition) first, (Transition) c, (DisposableEffectScope) arg);
        }
        if (i == 1) {
            return FontFamilyResolverImpl.c(
                    (FontFamilyResolverImpl) first, (TypefaceRequest) c, (Function1) arg);
        }
        // Any kind other than 0 and 1 lands here. The Long argument is unboxed only for its type
        // check, since a non-Long throws ClassCastException and null throws NullPointerException,
        // and its value is otherwise ignored.
        SidebarCallbacks sidebarCallbacks = (SidebarCallbacks) first;
        NotificationDetail notificationDetail = (NotificationDetail) c;
        ((Long) arg).longValue();
        // The notification's id is passed through androidx.paging.a_2.g, and that result goes to
        // readState.update.
        sidebarCallbacks.readState.update(androidx.paging.a_2.g(notificationDetail.id));
        return kotlin.Unit.INSTANCE;
    }
}
