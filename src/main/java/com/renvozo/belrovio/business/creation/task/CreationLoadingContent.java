/*
 * Replays one of two composables with a captured content slot and flags, choosing between them by
 * classId. The slot is typed only as Function and is cast to the type the chosen composable
 * expects when invoked.
 */
package com.renvozo.belrovio.business.creation.task;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.update.AppUpdateHostKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class CreationLoadingContent implements Function2 {
    public final Function contentSlot;
    public final int changed;

    /**
     * Any value other than 0 routes to AppUpdateHost, so 0 is the only id for CreationLoadingCard,
     * and negative or unknown ids take the default branch.
     */
    public final int classId;

    public CreationLoadingContent(Function contentSlot, int changed, int classId) {
        this.classId = classId;
        this.contentSlot = contentSlot;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int changed = this.changed;
        Function contentSlot = this.contentSlot;
        // classId selects which composable this shared restart block recomposes
        switch (this.classId) {
            case 0: {
                // The slot must be a Function3 here, and a slot built for the other branch would
                // throw ClassCastException.
                Function3 content = (Function3) contentSlot;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                CreationLoadingOverlayKt.CreationLoadingCard(
                        content,
                        composer,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            }
            default: {
                // The default branch needs a Function1; for example, classId 1 with a Function1
                // slot calls AppUpdateHost.
                Function1 content = (Function1) contentSlot;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                AppUpdateHostKt.AppUpdateHost(
                        content,
                        composer,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
