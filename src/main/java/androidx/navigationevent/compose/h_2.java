/*
 * Restart lambda that replays j_2.a with the captured NavigationEventState, enabled flag and two
 * Function0 callbacks, plus the Composer given at recomposition; the int argument is discarded and
 * Unit returned.
 */
package androidx.navigationevent.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class h_2 implements Function2 {

	public final NavigationEventState a;

	public final boolean b;

	public final Function0 c;

	public final Function0 d;

	public final int e;

	public h_2(NavigationEventState handler, boolean enabled, Function0 onBack, Function0 onCancel, int changedFlags) {
		super();
		this.a = handler;
		this.b = enabled;
		this.c = onBack;
		this.d = onCancel;
		this.e = changedFlags;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		Composer composer = (Composer) composerArg;
		((Number) changedArg).intValue();
		Object state = this.a;
		Object enabled = this.b;
		Object onBack = this.c;
		Object onCancel = this.d;
		// The lowest bit is set on the captured mask before normalising, so the replayed call
		// counts as forced.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.e | 1);
		j_2.a((NavigationEventState) state, (boolean) enabled, (Function0) onBack, (Function0) onCancel, composer, changed);
		return Unit.INSTANCE;
	}
}
