/*
 * One restart lambda shared by two composables and chosen by kind: 0 reruns MyCreationsMessage and
 * any other value reruns ProfileTabs. The three untyped slots are cast per branch, so a slot of
 * the wrong type for the given kind makes invoke throw ClassCastException.
 */
package com.renvozo.belrovio.business.creation;

import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.profile.model.SelfProfileTab;
import com.renvozo.belrovio.business.profile.self.ProfileScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentRenderer implements Function2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changedFlags;

    /**
     * changedFlags comes first here, then kind. For kind 0 the slots hold two Strings and a
     * Function0; for any other kind they hold a SelfProfileTab, a Function1 and a Modifier.
     */
    public ScreenContentRenderer(int changedFlags, int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Integer) obj2).intValue();
                MyCreationsScreenKt.MyCreationsMessage((String) this.first, (String) this.second, (Function0) this.third, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                ((Integer) obj2).intValue();
                ProfileScreenKt.ProfileTabs((SelfProfileTab) this.first, (Function1) this.second, (Modifier) this.third, (androidx.compose.runtime.Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
