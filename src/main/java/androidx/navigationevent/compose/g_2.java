/*
 * Restart lambda that replays j_2.b with a captured NavigationEventState, two booleans and four
 * Function0 callbacks, plus the Composer handed in at recomposition; the int argument is unboxed
 * and ignored, and Unit is returned.
 */
package androidx.navigationevent.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class g_2 implements Function2 {

	public final NavigationEventState a;

	public final boolean b;

	public final Function0 c;

	public final Function0 d;

	public final boolean e;

	public final Function0 f;

	public final Function0 g;

	public final int h;

	public g_2(NavigationEventState handler, boolean enabled, Function0 onBack, Function0 onBackCancelled, boolean enabledChanged, Function0 onForward, Function0 onForwardCancelled, int changedFlags) {
		super();
		this.a = handler;
		this.b = enabled;
		this.c = onBack;
		this.d = onBackCancelled;
		this.e = enabledChanged;
		this.f = onForward;
		this.g = onForwardCancelled;
		this.h = changedFlags;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		Composer composer = (Composer) composerArg;
		((Number) changedArg).intValue();
		Object state = this.a;
		// The booleans sit in Object locals, so they are boxed here and unboxed again by the casts
		// in the call below.
		Object enabled = this.b;
		Object onBack = this.c;
		Object onBackCancelled = this.d;
		Object enabledChanged = this.e;
		Object onForward = this.f;
		Object onForwardCancelled = this.g;
		// Setting the lowest bit before normalising marks the replayed call as forced, so it runs
		// instead of skipping.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.h | 1);
		j_2.b((NavigationEventState) state, (boolean) enabled, (Function0) onBack, (Function0) onBackCancelled, (boolean) enabledChanged, (Function0) onForward, (Function0) onForwardCancelled, composer, changed);
		return Unit.INSTANCE;
	}
}
