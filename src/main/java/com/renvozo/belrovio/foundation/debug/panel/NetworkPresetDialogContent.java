/*
 * Captures all thirteen arguments of one BraleVioSettingsScreen call together with its two changed
 * words, and replays them into that function on the composer passed to invoke.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Restart block for BraleVioSettingsScreen. It holds every argument of one call so the screen can
 * run again with the same values when its scope is invalidated.
 */
public final class NetworkPresetDialogContent implements kotlin.jvm.functions.Function2 {
	public final boolean visible;
	public final boolean cancellable;
	public final String name;
	public final NetworkPreset preset;
	public final boolean expanded;
	/**
	 * Stored from the constructor's nameInputWidth parameter. The height field below comes from
	 * perspectiveHeight, and both keep their positions in the replayed call.
	 */
	public final int width;
	public final int height;
	public final int padding;
	public final kotlin.jvm.functions.Function0 onDismiss;
	public final kotlin.jvm.functions.Function0 onConfirm;
	public final kotlin.jvm.functions.Function1 onNameChange;
	public final kotlin.jvm.functions.Function1 onPresetChange;
	public final kotlin.jvm.functions.Function1 onSelect;
	/**
	 * The first changed word. Bit 0 is ORed in on replay, so the restarted screen executes rather
	 * than skipping.
	 */
	public final int changedFlags;
	/**
	 * The second changed word. It is passed through updateChangedFlags without bit 0 being set.
	 */
	public final int changedFlagsDefault;

	public NetworkPresetDialogContent(boolean visible, boolean cancellable, String name, NetworkPreset preset, boolean expanded, int nameInputWidth, int perspectiveHeight, int padding, kotlin.jvm.functions.Function0 onDismiss, kotlin.jvm.functions.Function0 onConfirm, kotlin.jvm.functions.Function1 onNameChange, kotlin.jvm.functions.Function1 onPresetChange, kotlin.jvm.functions.Function1 onSelect, int changedFlags, int changedFlagsDefault) {
		super();
		this.visible = visible;
		this.cancellable = cancellable;
		this.name = name;
		this.preset = preset;
		this.expanded = expanded;
		this.width = nameInputWidth;
		this.height = perspectiveHeight;
		this.padding = padding;
		this.onDismiss = onDismiss;
		this.onConfirm = onConfirm;
		this.onNameChange = onNameChange;
		this.onPresetChange = onPresetChange;
		this.onSelect = onSelect;
		this.changedFlags = changedFlags;
		this.changedFlagsDefault = changedFlagsDefault;
	}

	// Recomposes the screen with the captured arguments
	@Override
	public final Object invoke(Object obj, Object obj2) {
		((Integer) obj2).intValue();
		// Arguments are passed by position, so they must stay in the same order as
		// BraleVioSettingsScreen's parameters. The integer given to invoke is ignored, leaving the
		// two captured words to decide skipping.
		DebugSettingsComposables.BraleVioSettingsScreen(this.visible, this.cancellable, this.name, this.preset, this.expanded, this.width, this.height, this.padding, this.onDismiss, this.onConfirm, this.onNameChange, this.onPresetChange, this.onSelect, ((Composer) obj), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsDefault));
		return Unit.INSTANCE;
	}
}
