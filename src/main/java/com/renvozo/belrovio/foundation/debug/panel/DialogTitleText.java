/*
 * Composable body that shows one line of text resolved from the stored NetworkPreset's dialog
 * title resource in the current composition. When Compose reports that nothing changed, the whole
 * body is skipped.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class DialogTitleText implements kotlin.jvm.functions.Function2 {
	public final NetworkPreset preset;

	public DialogTitleText(NetworkPreset preset) {
		this.preset = preset;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		// The low bits of the changed word decide skipping. For a value of 2, (2 & 3) == 2, so no
		// input changed, and bit 0 is clear, so the composer may skip. An odd value makes (x & 3)
		// differ from 2 and sets bit 0, so the body runs.
		if (!composer.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(106194465, ((Integer) obj2).intValue(), -1, "com.renvozo.belrovio.foundation.debug.panel.DurationDialog.<anonymous> (BraleVioSettingsActivity.kt:593)");
			}
			ui.compose.JavaCompose.TextLine(StringResources_androidKt.stringResource(this.preset.getDialogTitleRes(), composer, 0), androidx.compose.ui.graphics.ColorKt.UnspecifiedColor, 0f, null, 0f, composer, 0);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
		return Unit.INSTANCE;
	}
}
