/*
 * Stores the six screen arguments plus the caller's changed word, and replays them into
 * H5DebugScreen on whatever composer it is given.
 */
package com.renvozo.belrovio.foundation.debug.panel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;

/**
 * Restart block for H5DebugScreen. It keeps one call's arguments so the screen can be re-run when
 * its scope is invalidated.
 */
public final class H5DebugListWrapper implements kotlin.jvm.functions.Function2 {
	public final List items;
	public final kotlin.jvm.functions.Function0 onRefresh;
	public final kotlin.jvm.functions.Function1 onItemClick;
	public final kotlin.jvm.functions.Function1 onItemLongClick;
	public final kotlin.jvm.functions.Function0 onAdd;
	public final kotlin.jvm.functions.Function0 onClear;
	/**
	 * The changed word from the original call. Bit 0 is ORed in on replay, so the restarted screen
	 * runs instead of skipping.
	 */
	public final int changedFlags;

	public H5DebugListWrapper(List items, kotlin.jvm.functions.Function0 onRefresh, kotlin.jvm.functions.Function1 onItemClick, kotlin.jvm.functions.Function1 onItemLongClick, kotlin.jvm.functions.Function0 onAdd, kotlin.jvm.functions.Function0 onClear, int changedFlags) {
		super();
		this.items = items;
		this.onRefresh = onRefresh;
		this.onItemClick = onItemClick;
		this.onItemLongClick = onItemLongClick;
		this.onAdd = onAdd;
		this.onClear = onClear;
		this.changedFlags = changedFlags;
	}

	// Recomposes the screen with the captured arguments
	@Override
	public final Object invoke(Object obj, Object obj2) {
		((Integer) obj2).intValue();
		// updateChangedFlags adjusts the stored word for the restarted call. The integer passed to
		// invoke is read and discarded, so the captured flags alone drive skipping.
		H5DebugActivityKt.H5DebugScreen(this.items, this.onRefresh, this.onItemClick, this.onItemLongClick, this.onAdd, this.onClear, ((Composer) obj), RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
		return Unit.INSTANCE;
	}
}
