/*
 * Wraps one of four composable calls as a function of (Composer, Integer). It keeps the call
 * target in c and a changed-flags value in b, and kind a picks the call when invoke runs.
 */
package androidx.compose.foundation.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import coil3.compose.SingletonImageLoadersKt;

import app.candidate.CreationSummary;

import com.renvozo.belrovio.business.profile.sidebar.SidebarScreensKt;
import com.renvozo.belrovio.business.publish.PublishDestinationKt;

import kotlin.Unit;

import dravozo.UserNotification;

import kotlin.jvm.functions.Function2;

public final class k_2 implements Function2 {

    public final Object c;

    public final int b;

    // Selects which lambda body invoke runs.
    public final int a;

    /**
     * The argument order is target, flags, kind, which differs from the field order a, b, c.
     */
    public k_2(Object target, int changedFlags, int kind) {
        this.a = kind;
        this.c = target;
        this.b = changedFlags;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Kind 0 reads c as a Modifier, 1 as kotlin.jvm.functions.Function1, 2 as UserNotification, and any other value as
        // CreationSummary. A target that doesn't match its kind throws ClassCastException.
        switch (this.a) {
            case 0:
                Modifier modifier = (Modifier) this.c;
                Composer composer = (Composer) arg1;
                int intValue = ((Integer) arg2).intValue();
                // Kinds 0 and 1 pass b and the incoming Integer through unchanged and return
                // whatever the callee returns.
                return BoxKt.a(modifier, this.b, composer, intValue);
            case 1:
                kotlin.jvm.functions.Function1 oneArgFunction = (kotlin.jvm.functions.Function1) this.c;
                Composer composer2 = (Composer) arg1;
                int intValue2 = ((Integer) arg2).intValue();
                return SingletonImageLoadersKt.a(oneArgFunction, this.b, composer2, intValue2);
            case 2:
                UserNotification userNotification = (UserNotification) this.c;
                Composer composer3 = (Composer) arg1;
                ((Integer) arg2).intValue();
                // Setting bit 0 with b | 1 before updateChangedFlags gives the only flags this
                // call sees. For example, b = 6 becomes 7.
                SidebarScreensKt.OfficialMessageHeader(userNotification, composer3, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
                return Unit.INSTANCE;
            default:
                CreationSummary creationSummary = (CreationSummary) this.c;
                Composer composer4 = (Composer) arg1;
                ((Integer) arg2).intValue();
                PublishDestinationKt.PublishPatternThumbnail(creationSummary, composer4, RecomposeScopeImplKt.updateChangedFlags(this.b | 1));
                // Kinds 2 and 3 return Unit whatever the callee does.
                return Unit.INSTANCE;
        }
    }
}
