/*
 * One Function2 shape shared by three recomposition targets, with mode choosing between them. Mode
 * 0 re-runs MainBottomBarKt.MainBottomBarActions and mode 1 re-runs PublishDeclarationSection;
 * both receive the action, a Function1 payload and the enabled flag. Mode 2 passes a Modifier
 * payload to AndroidSelectionHandles_androidKt.d. Which constructor is called sets the mode, so
 * the fields only make sense together with that mode.
 */
package com.renvozo.belrovio.business.main;

import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.publish.PublishDeclarationSectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainSectionComposable implements Function2 {
    /**
     * Fixed by the constructor: 0, 1 or 2. invoke reads it to decide how to cast payload.
     */
    public final int mode;
    /**
     * Holds a Function1 in modes 0 and 1 and a Modifier in mode 2. A mismatch would show up as a
     * ClassCastException in invoke.
     */
    public final Object payload;
    public final Function0 onAction;
    public final boolean enabled;
    public final int changedFlags;

    /**
     * Mode 2. The leading int is the changed mask, and the Modifier becomes payload.
     */
    public MainSectionComposable(int i, Modifier payload, Function0 zeroArg, boolean z) {
        mode = 2;
        this.payload = payload;
        this.onAction = zeroArg;
        this.enabled = z;
        this.changedFlags = i;
    }
    /**
     * Mode 0. Its only difference from the next constructor is the order of Function0 and
     * Function1, and that order is what picks the mode.
     */
    public MainSectionComposable(boolean enabled, Function0 onAction, Function1 payload, int changedFlags) {
        mode = 0;
        this.enabled = enabled;
        this.onAction = onAction;
        this.payload = payload;
        this.changedFlags = changedFlags;
    }
    /**
     * Mode 1. The Function1 comes before the Function0, which steers Java overload resolution away
     * from mode 0.
     */
    public MainSectionComposable(boolean enabled, Function1 payload, Function0 onAction, int changedFlags) {
        mode = 1;
        this.enabled = enabled;
        this.payload = payload;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object self, Object $composer) {
        // Modes 0 and 1 force the re-run by ORing 1 into the mask before updateChangedFlags. The
        // default branch passes the stored mask and the caller's Integer through as they are.
        switch (mode) {
            case 0:
                Function1 onPreview = (Function1) payload;
                androidx.compose.runtime.Composer $composer_1 = (androidx.compose.runtime.Composer) self;
                ((Integer) $composer).intValue();
                MainBottomBarKt.MainBottomBarActions(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), $composer_1, onAction, onPreview, enabled);
                return Unit.INSTANCE;
            case 1:
                Function1 onConfig = (Function1) payload;
                androidx.compose.runtime.Composer $composer_2 = (androidx.compose.runtime.Composer) self;
                ((Integer) $composer).intValue();
                PublishDeclarationSectionKt.PublishDeclarationSection(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), $composer_2, onAction, onConfig, enabled);
                return Unit.INSTANCE;
            default:
                Modifier modifier = (Modifier) payload;
                androidx.compose.runtime.Composer $composer_3 = (androidx.compose.runtime.Composer) self;
                int $changed = ((Integer) $composer).intValue();
                // Unlike the other branches, this one returns whatever that call returns instead
                // of Unit.INSTANCE.
                return AndroidSelectionHandles_androidKt.d(modifier, onAction, enabled, changedFlags, $composer_3, $changed);
        }
    }
}
