/*
 * Wraps a Compose transition spec so the ContentTransform it returns keeps the spec's enter and
 * exit transitions but takes the z-index given at construction.
 */
package androidx.navigation3.ui;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.ContentTransform;
import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;

import kotlin.jvm.functions.Function1;

public final class FixedZIndexTransitionSpec implements Function1 {

	public final Function1 a;

	public final float b;

	public FixedZIndexTransitionSpec(float targetContentZIndex, Function1 transitionSpec) {
		super();
		this.a = transitionSpec;
		this.b = targetContentZIndex;
	}

	@Override
	public final Object invoke(Object scopeArg) {
		AnimatedContentTransitionScope scope = (AnimatedContentTransitionScope) scopeArg;
		Function1 transitionSpec = this.a;
		// The wrapped spec runs twice per call, once for the enter part and once for the exit
		// part, so any work it does repeats.
		ContentTransform contentTransform = (ContentTransform) transitionSpec.invoke(scope);
		EnterTransition targetContentEnter = contentTransform.getTargetContentEnter();
		ContentTransform contentTransform2 = (ContentTransform) transitionSpec.invoke(scope);
		ExitTransition initialContentExit = contentTransform2.getInitialContentExit();
		float targetContentZIndex = this.b;
		// Null leaves the rebuilt transform without a SizeTransform.
		Object contentTransform3 = new ContentTransform(targetContentEnter, initialContentExit, targetContentZIndex, null);
		return contentTransform3;
	}
}
