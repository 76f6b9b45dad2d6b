/*
 * Restart block shared by two composables, chosen by the constructor that built it. The
 * constructor taking a String label sets mode 0 and reruns SmallPill. The one taking two callbacks
 * sets mode 1 and reruns PostDeleteConfirmDialog. Both paths pass the stored flags with bit 0 set
 * through updateChangedFlags.
 */
package com.renvozo.belrovio.business.melnelin;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.community.detail.PostDetailScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DualModeLambda implements Function2 {

    // 0: small pill with a text payload; otherwise: delete confirm dialog with a callback payload
    public final int mode;

    public final int changedFlags;

    public final boolean enabled;

    public final Function0 onClick;

    /**
     * Holds the label String in mode 0 and the confirm callback in mode 1. invoke casts it by
     * mode, so mode and payload are only consistent when both come from the same constructor.
     */
    public final Object payload;

    public DualModeLambda(String label, boolean enabled, Function0 onClick, int changedFlags) {

        this.mode = 0;

        this.payload = label;

        this.enabled = enabled;

        this.onClick = onClick;

        this.changedFlags = changedFlags;
    }

    @Override

    public final Object invoke(Object composerArg, Object changedArg) {

        switch (this.mode) {

            case 0:

                String label = (String) this.payload;

                Composer composer = (Composer) composerArg;

                ((Integer) changedArg).intValue();

                MelneLinScreenKt.SmallPill(label, this.enabled, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));

                return kotlin.Unit.INSTANCE;

            default:

                Function0 onConfirm = (Function0) this.payload;

                Composer dialogComposer = (Composer) composerArg;

                ((Integer) changedArg).intValue();

                // The dialog takes the flags and composer first, then onClick, the confirm
                // callback from payload, and finally enabled.
                PostDetailScreenKt.PostDeleteConfirmDialog(RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), dialogComposer, this.onClick, onConfirm, this.enabled);

                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Mode 1 constructor. Java picks the overload by argument types: int first here, String first
     * for mode 0.
     */
    public DualModeLambda(int changedFlags, Function0 onClick, Function0 onConfirm, boolean enabled) {

        this.mode = 1;

        this.enabled = enabled;

        this.onClick = onClick;

        this.payload = onConfirm;

        this.changedFlags = changedFlags;
    }
}
