/*
 * Restart lambda that replays the composable f.a with a captured SceneState, NavigationEventState,
 * Modifier, Alignment, two Function1 values and a Function2, plus the Composer handed in at
 * recomposition. The int argument Compose supplies is unboxed and ignored, and Unit is always
 * returned.
 */
package androidx.navigation3.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

import androidx.navigationevent.compose.NavigationEventState;

import app.scene.SceneState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class l implements Function2 {

	public final SceneState a;

	public final NavigationEventState b;

	public final Modifier c;

	public final Alignment d;

	public final Function1 e;

	public final Function1 f_3;

	public final Function2 g;

	public final int h;

	public l(SceneState state, NavigationEventState handler, Modifier modifier, Alignment alignment, Function1 enterTransition, Function1 exitTransition, Function2 content, int changedFlags) {
		super();
		this.a = state;
		this.b = handler;
		this.c = modifier;
		this.d = alignment;
		this.e = enterTransition;
		this.f_3 = exitTransition;
		this.g = content;
		this.h = changedFlags;
	}

	@Override
	public final Object invoke(Object composerArg, Object changedArg) {
		Composer composer = (Composer) composerArg;
		((Number) changedArg).intValue();
		Object state = this.a;
		Object handler = this.b;
		Object modifier = this.c;
		Object contentAlignment = this.d;
		Object enterTransitionFactory = this.e;
		Object exitTransitionFactory = this.f_3;
		Object predictivePopTransitionFactory = this.g;
		// The captured changed mask gets its lowest bit set before updateChangedFlags normalises
		// it, so the replayed call is treated as forced and does not skip.
		int changed = RecomposeScopeImplKt.updateChangedFlags(this.h | 1);
		// Arguments keep constructor order, with the Composer and the mask appended last.
		f.a((SceneState) state, (NavigationEventState) handler, (Modifier) modifier, (Alignment) contentAlignment, (Function1) enterTransitionFactory, (Function1) exitTransitionFactory, (Function2) predictivePopTransitionFactory, composer, changed);
		return Unit.INSTANCE;
	}
}
