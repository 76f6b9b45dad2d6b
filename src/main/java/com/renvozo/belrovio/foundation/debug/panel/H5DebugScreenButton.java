/*
 * Composable body for a text button on the H5 debug screen. Its click action is assembled from a
 * confirm callback and two mutable states, cached across recompositions, and rebuilt only when the
 * callback or the input state changes.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.renvozo.belrovio.business.creation.CreationDeleteConfirmAction;

import kotlin.Unit;

public final class H5DebugScreenButton implements kotlin.jvm.functions.Function2 {
	public final kotlin.jvm.functions.Function0 onConfirm;
	public final MutableState inputState;
	/**
	 * Captured by the click action but not used as a remember key, so a new instance here alone
	 * does not rebuild the action.
	 */
	public final MutableState selectedState;

	public H5DebugScreenButton(kotlin.jvm.functions.Function0 onConfirm, MutableState inputState, MutableState selectedState) {
		this.onConfirm = onConfirm;
		this.inputState = inputState;
		this.selectedState = selectedState;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		if (!composer.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(1758254808, ((Integer) obj2).intValue(), -1, "com.renvozo.belrovio.foundation.debug.panel.H5DebugScreen.<anonymous> (H5DebugActivity.kt:249)");
			}
			kotlin.jvm.functions.Function0 onConfirm = this.onConfirm;
			boolean changed = composer.changed(onConfirm);
			MutableState inputState = this.inputState;
			boolean changed$1 = changed | composer.changed(inputState);
			Object rememberedValue = composer.rememberedValue();
			// On first composition the slot holds the empty marker, so the action is always built.
			// Later compositions reuse the cached object unless onConfirm or inputState compares
			// changed.
			if (changed$1 || rememberedValue == Composer.Companion.getEmpty()) {
				rememberedValue = new CreationDeleteConfirmAction(onConfirm, this.selectedState, inputState);
				composer.updateRememberedValue(rememberedValue);
			}
			// The third argument is the enabled flag, passed here as false. The content is the
			// shared textButtonContent lambda.
			ButtonKt.TextButton(((kotlin.jvm.functions.Function0) rememberedValue), null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ComposeSingletons.textButtonContent, composer, 805306368, 510);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
		return Unit.INSTANCE;
	}
}
