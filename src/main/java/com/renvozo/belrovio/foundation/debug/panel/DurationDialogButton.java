/*
 * Composable body for a text button in a duration dialog. Its click handler is built from the
 * stored change callback and duration, and it is cached across recompositions. Whether the button
 * is enabled comes from the constructor, and its content is a shared padding lambda.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;

import com.renvozo.library.account.activity.screen.fragment.CaseDispatchFunction;

import kotlin.Unit;

public final class DurationDialogButton implements kotlin.jvm.functions.Function2 {
	public final kotlin.jvm.functions.Function1 onDurationChange;
	/**
	 * A boxed value that serves both as a remember key and as input to the click handler.
	 */
	public final Integer duration;
	public final boolean enabled;

	public DurationDialogButton(kotlin.jvm.functions.Function1 onDurationChange, Integer duration, boolean enabled) {
		this.onDurationChange = onDurationChange;
		this.duration = duration;
		this.enabled = enabled;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		if (!composer.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(201684901, ((Integer) obj2).intValue(), -1, "com.renvozo.belrovio.foundation.debug.panel.DurationDialog.<anonymous> (BraleVioSettingsActivity.kt:613)");
			}
			kotlin.jvm.functions.Function1 onDurationChange = this.onDurationChange;
			// The handler is rebuilt only when the callback or the duration compares changed
			// against the previous composition, or on first composition, when the slot still holds
			// the empty marker. Otherwise the cached instance keeps TextButton's onClick the same
			// object.
			boolean changed = composer.changed(onDurationChange);
			Integer duration = this.duration;
			boolean changed$1 = changed | composer.changed(duration);
			Object rememberedValue = composer.rememberedValue();
			if (changed$1 || rememberedValue == Composer.Companion.getEmpty()) {
				rememberedValue = new CaseDispatchFunction(5, onDurationChange, duration);
				composer.updateRememberedValue(rememberedValue);
			}
			kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) rememberedValue;
			ComposableLambda lambda = LayoutComposables.paddingLambda;
			// The enabled flag controls whether clicks reach the handler. The button's content is
			// the shared padding lambda, not content built per call.
			ButtonKt.TextButton(onClick, null, this.enabled, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) lambda, composer, 805306368, 506);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
		return Unit.INSTANCE;
	}
}
