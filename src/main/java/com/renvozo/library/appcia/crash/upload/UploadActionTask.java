/*
 * Wraps one deferred action as a Kotlin Function0 that always returns Unit; taskType decides how
 * target and argument are used.
 */
package com.renvozo.library.appcia.crash.upload;

import android.app.Activity;

import com.renvozo.belrovio.business.main.navigation.NavigationState;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

/**
 * taskType 1 calls target as a function with argument. Any other value treats target as a
 * NavigationState.
 */
public final class UploadActionTask implements Function0 {
	public final int taskType;
	public final Object target;
	public final Object argument;
	
	public UploadActionTask(final int taskType, final Object target, final Object argument) {
		this.taskType = taskType;
		this.target = target;
		this.argument = argument;
	}
	
	@Override public final Object invoke() {
		switch(this.taskType) {
			case 1:
				((Function1)this.target).invoke(this.argument);
				return Unit.INSTANCE;
		}
		
		// In this branch, a target that isn't a NavigationState or an argument that isn't an
		// Activity throws ClassCastException.
		final NavigationState navigationstate = (NavigationState)this.target;
		final Activity activity = (Activity)this.argument;
		// With two or more overlays stacked, or while a transition is running, nothing happens and
		// Unit is still returned.
		if (!navigationstate.isOverlayTransitioning() && navigationstate.getOverlayBackStack().size() <= 1) {
			if (activity != null) {
				activity.finish();
			}
		}
		return Unit.INSTANCE;
	}
}
