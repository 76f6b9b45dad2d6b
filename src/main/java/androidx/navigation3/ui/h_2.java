/*
 * Restart lambda that re-invokes the composable f.b with the twelve values captured at
 * construction plus the Composer handed in at recomposition. Compose calls it with a Composer and
 * an int; the int is unboxed and discarded, and the result is always Unit.
 */
package androidx.navigation3.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class h_2 implements Function2 {

	public final List a;

	public final Modifier b;

	public final Alignment c;

	public final List d;

	public final List e;

	public final Function1 f_3;

	public final Function1 g;

	public final Function2 h;

	public final Function0 i;

	public final int j;

	public final int k;

	public final int l;

	public h_2(List entries, Modifier modifier, Alignment alignment, List backStack, List transitionEntries, Function1 enterTransition, Function1 exitTransition, Function2 content, Function0 onBack, int changedFlags, int changedFlags1, int defaultFlags) {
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
		// Setting the lowest bit of the first captured changed mask before normalising it marks
		// the call as forced in Compose's flag encoding, so f.b re-executes instead of skipping;
		// the second mask is normalised without that bit.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.j | 1);
		int changed1 = RecomposeScopeImplKt.updateChangedFlags(this.k);
		// The third captured int goes to f.b as it is, with no normalisation.
		int useForwardTargetZIndex = this.l;
		// Arguments follow constructor order: the captured Function2 fills f.b's eighth parameter
		// and the Function0 the ninth, with the Composer and the three ints appended.
		f.b((List) entries, (Modifier) modifier, (Alignment) contentAlignment, (List) backStack, (List) transitionEntries, (Function1) enterTransitionFactory, (Function1) exitTransitionFactory, (Function2) predictivePopTransitionFactory, (Function0) content, composer, changed, changed1, useForwardTargetZIndex);
		return Unit.INSTANCE;
	}
}
