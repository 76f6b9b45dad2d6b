/*
 * Packs two small restartable composables into one Function2, and the constructor chosen fixes
 * kind. Kind 0 stores a title string and an action and replays SettingsScreenKt.SettingsHeader.
 * Kind 1 stores two callbacks and replays ProfileSharePanelKt.ProfileSharePanel. Both kinds
 * discard the int passed to invoke and reuse the captured mask with bit 0 forced on.
 */
package com.renvozo.belrovio.business.profile.self;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.share.ProfileSharePanelKt;

import kotlin.Unit;

public final class ProfileSharePanelScopeUpdate implements kotlin.jvm.functions.Function2 {
    public final int kind;
    /**
     * payload holds a String for kind 0 and a Function0 for kind 1. invoke casts it according to
     * kind, so a mismatch throws ClassCastException.
     */
    public final Object payload;
    public final kotlin.jvm.functions.Function0 onAction;
    public final int changed;

    public ProfileSharePanelScopeUpdate(String payload, kotlin.jvm.functions.Function0 onAction, int changed) {
        this.kind = 0;
        this.payload = payload;
        this.onAction = onAction;
        this.changed = changed;
    }

    /**
     * The first callback goes into onAction and the second into payload, and ProfileSharePanel
     * later receives them in that same order.
     */
    public ProfileSharePanelScopeUpdate(kotlin.jvm.functions.Function0 onAction, kotlin.jvm.functions.Function0 onShare, int changed) {
        this.kind = 1;
        this.onAction = onAction;
        this.payload = onShare;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p0;
                ((Number) p1).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SettingsScreenKt.SettingsHeader((String) this.payload, this.onAction, composer, updateChangedFlags);
                return Unit.INSTANCE;
            // Every kind other than 0 takes this branch.
            default:
                Composer composer2 = (Composer) p0;
                ((Number) p1).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ProfileSharePanelKt.ProfileSharePanel(this.onAction, (kotlin.jvm.functions.Function0) this.payload, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
