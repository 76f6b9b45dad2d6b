/*
 * Composable body for the H5 debug list screen. Each run reads the current entries from the
 * history store, builds five callbacks tied to the activity and the store, and hands them with the
 * entries to h5DebugScreen. Each callback is cached in its own remember slot and recreated only
 * when an instance it captures changes. As a result, the screen receives the same lambda objects
 * across recompositions.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.List;

import kotlin.Unit;

public final class H5DebugListContent implements kotlin.jvm.functions.Function2 {
	public final H5DebugHistoryStore panelState;
	public final H5DebugActivity activity;

	public H5DebugListContent(H5DebugHistoryStore panelState, H5DebugActivity activity) {
		this.panelState = panelState;
		this.activity = activity;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		Composer composer = (Composer) obj;
		if (!composer.shouldExecute((((Integer) obj2).intValue() & 3) != 2, ((Integer) obj2).intValue() & 1)) {
			composer.skipToGroupEnd();
		} else {
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventStart(2022259688, ((Integer) obj2).intValue(), -1, "com.renvozo.belrovio.foundation.debug.panel.H5DebugActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (H5DebugActivity.kt:79)");
			}
			H5DebugHistoryStore entries = this.panelState;
			// Entries are reloaded on every execution of this body rather than cached, so any
			// recomposition sees the store's latest contents.
			List<H5DebugHistoryEntry> entries2 = entries.loadEntries();
			H5DebugActivity activity = this.activity;
			boolean changedInstance = composer.changedInstance(activity);
			// Remember slots are read by position, so the order of these five rememberedValue
			// calls must stay the same on every composition. Reordering or skipping one would hand
			// a callback the wrong cached object.
			Object rememberedValue = composer.rememberedValue();
			if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
				rememberedValue = new coil3.a_2(activity, 6);
				composer.updateRememberedValue(rememberedValue);
			}
			// This callback captures both the activity and the store, so a different instance of
			// either one invalidates it.
			boolean changedInstance2 = composer.changedInstance(activity) | composer.changedInstance(entries);
			Object rememberedValue2 = composer.rememberedValue();
			if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
				rememberedValue2 = new androidx.compose.foundation.lazy.layout.h0_2(6, activity, entries);
				composer.updateRememberedValue(rememberedValue2);
			}
			boolean changedInstance3 = composer.changedInstance(entries);
			Object rememberedValue3 = composer.rememberedValue();
			if (changedInstance3 || rememberedValue3 == Composer.Companion.getEmpty()) {
				// The next three callbacks capture only the store and are keyed on it alone.
				rememberedValue3 = new H5DebugActivity$onCreate$1$1$1$3$1(entries);
				composer.updateRememberedValue(rememberedValue3);
			}
			boolean changedInstance4 = composer.changedInstance(entries);
			Object rememberedValue4 = composer.rememberedValue();
			if (changedInstance4 || rememberedValue4 == Composer.Companion.getEmpty()) {
				rememberedValue4 = new H5DebugActivity$onCreate$1$1$1$4$1(entries);
				composer.updateRememberedValue(rememberedValue4);
			}
			boolean changedInstance5 = composer.changedInstance(entries);
			Object rememberedValue5 = composer.rememberedValue();
			if (changedInstance5 || rememberedValue5 == Composer.Companion.getEmpty()) {
				rememberedValue5 = new H5DebugActivity$onCreate$1$1$1$5$1(entries);
				composer.updateRememberedValue(rememberedValue5);
			}
			H5DebugActivityKt.h5DebugScreen(entries2, ((kotlin.jvm.functions.Function0) rememberedValue), ((kotlin.jvm.functions.Function1) rememberedValue2), ((kotlin.jvm.functions.Function1) rememberedValue3), ((kotlin.jvm.functions.Function0) rememberedValue4), ((kotlin.jvm.functions.Function0) rememberedValue5), composer, 0);
			if (ComposerKt.isTraceInProgress()) {
				ComposerKt.traceEventEnd();
			}
		}
		return Unit.INSTANCE;
	}
}
