package androidx.navigation3.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;

import functions.OneArgFunction;
import functions.TwoArgFunction;
import functions.ZeroArgAction;

/**
 * Restart callback that stores every argument of one f.b call so the call can be replayed with a
 * Composer. The fields keep that call's argument order.
 */
public final class h_2 implements TwoArgFunction {

	public final List a;

	public final Modifier b;

	public final Alignment c;

	public final List d;

	public final List e;

	public final OneArgFunction f_3;

	public final OneArgFunction g;

	public final TwoArgFunction h;

	public final ZeroArgAction i;

	public final int j;

	public final int k;

	public final int l;

	public h_2(List entries, Modifier modifier, Alignment alignment, List backStack, List transitionEntries, OneArgFunction enterTransition, OneArgFunction exitTransition, TwoArgFunction content, ZeroArgAction onBack, int changedFlags, int changedFlags1, int defaultFlags) {
		super();
		this.a = entries;
		this.b = modifier;
		this.c = alignment;
		this.d = backStack;
		this.e = transitionEntries;
		this.f_3 = enterTransition;
		this.g = exitTransition;
		this.h = content;
		this.i = onBack;
		this.j = changedFlags;
		this.k = changedFlags1;
		this.l = defaultFlags;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		Composer composer = (Composer) composerArg;
		((Number) changedArg).intValue();
		Object entries = this.a;
		Object modifier = this.b;
		Object contentAlignment = this.c;
		Object backStack = this.d;
		Object transitionEntries = this.e;
		Object enterTransitionFactory = this.f_3;
		Object exitTransitionFactory = this.g;
		Object predictivePopTransitionFactory = this.h;
		Object content = this.i;
		// Only the first flag word gets the low bit, which marks the replay as forced so it runs
		// even when no argument changed. The second word only goes through updateChangedFlags.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.j | 1);
		int changed1 = RecomposeScopeImplKt.updateChangedFlags(this.k);
		// The third int reaches f.b unchanged.
		int useForwardTargetZIndex = this.l;
		f.b((List) entries, (Modifier) modifier, (Alignment) contentAlignment, (List) backStack, (List) transitionEntries, (OneArgFunction) enterTransitionFactory, (OneArgFunction) exitTransitionFactory, (TwoArgFunction) predictivePopTransitionFactory, (ZeroArgAction) content, composer, changed, changed1, useForwardTargetZIndex);
		return Unit.INSTANCE;
	}
}
