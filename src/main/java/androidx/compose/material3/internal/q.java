/*
 * Two composable call sites share this class, told apart by field a, which each constructor fixes:
 * 0 for predictive-back dialog content and 1 for an action item on the creations screen. Field f
 * holds either the PredictiveBackState or the label string, so invoke casts it according to a.
 */
package androidx.compose.material3.internal;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.renvozo.belrovio.business.creation.MyCreationsScreenKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class q implements Function2 {
    public final int a;
    public final int b;
    public final Object f;
    public final boolean c;
    public final Function0 d;
    public final int e;

    /**
     * Sets a to 1, so invoke takes the default branch and casts f to String.
     */
    public q(int value, int changed, String label, Function0 onClick, boolean selected) {
        this.a = 1;
        this.b = value;
        this.f = label;
        this.c = selected;
        this.d = onClick;
        this.e = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object flagsArg) {
        // Any value of a other than 0 runs the action item branch; a is set only by the two
        // constructors.
        switch (a) {
            case 0:
                {
                    PredictiveBackState backState = (PredictiveBackState) this.f;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) flagsArg;
                    return BasicEdgeToEdgeDialogKt.a(backState, c, d, b, e, composer, intValue);
                }
            default:
                {
                    String label = (String) this.f;
                    Composer composer = (Composer) composerArg;
                    ((Integer) flagsArg).intValue();
                    // The stored changed flags get bit 1 set before updateChangedFlags recomputes
                    // them for the nested call; for example, e = 6 becomes 7.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(e | 1);
                    MyCreationsScreenKt.ActionItem(b, updateChangedFlags, composer, label, d, c);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Sets a to 0; here b holds changed and e holds defaults, whereas the other constructor puts
     * changed in e.
     */
    public q(PredictiveBackState backState, boolean isFullScreen, Function0 content, int changed, int defaults) {
        this.a = 0;
        this.f = backState;
        this.c = isFullScreen;
        this.d = content;
        this.b = changed;
        this.e = defaults;
    }
}
