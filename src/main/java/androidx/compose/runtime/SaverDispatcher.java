/*
 * Stateless two-argument function that picks one of three static targets by selector; 0 takes a
 * Composer and flags, while 1 and every other value take a SaverScope.
 */
package androidx.compose.runtime;

import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.TextDecoration;

import kotlin.jvm.functions.Function2;

public final class SaverDispatcher implements Function2 {
	public final int selector;

	public SaverDispatcher(int selector) {
		this.selector = selector;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1) {
		switch (this.selector) {
			case 0:
				return ComposableSingletons$RecomposerKt.a((Composer) arg0, (Integer) arg1);
			case 1:
				// arg1 passes uncast here, unlike the other branch, which demands a
				// TextDecoration.
				return SaverKt.a((SaverScope) arg0, arg1);
			default:
				return SaversKt.p((SaverScope) arg0, (TextDecoration) arg1);
		}
	}
}
