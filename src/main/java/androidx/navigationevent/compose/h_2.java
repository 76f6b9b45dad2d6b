package androidx.navigationevent.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart callback that replays one j_2.a call with its stored arguments.
 */
public final class h_2 implements TwoArgFunction {

	public final k_2 a;

	public final boolean b;

	public final ZeroArgAction c;

	public final ZeroArgAction d;

	public final int e;

	public h_2(k_2 handler, boolean enabled, ZeroArgAction onBack, ZeroArgAction onCancel, int changedFlags) {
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
		// Setting the low bit forces the replay to run even when nothing changed.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.e | 1);
		j_2.a((k_2) state, (boolean) enabled, (ZeroArgAction) onBack, (ZeroArgAction) onCancel, composer, changed);
		return Unit.INSTANCE;
	}
}
