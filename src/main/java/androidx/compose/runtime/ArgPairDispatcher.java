/*
 * Stateless two-argument function whose behaviour is fixed by selector at construction: 0 and 1
 * forward to static functions, and any other value runs an inline boolean check.
 */
package androidx.compose.runtime;

import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.LineHeightStyle;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CopyableThreadContextElement;

import kotlin.jvm.functions.Function2;

public final class ArgPairDispatcher implements Function2 {
	public final int selector;

	public ArgPairDispatcher(int selector) {
		this.selector = selector;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1) {
		switch (this.selector) {
			case 0:
				return ComposableSingletons$CompositionKt.a((Composer) arg0, (Integer) arg1);
			case 1:
				return SaversKt.O((SaverScope) arg0, (LineHeightStyle.Alignment) arg1);
			// Works as a fold step: once the boolean is true it stays true, otherwise it turns
			// true when the element is a CopyableThreadContextElement; a null first argument fails
			// on unboxing.
			default: {
				boolean result = ((Boolean) arg0).booleanValue();
				CoroutineContext.Element element = (CoroutineContext.Element) arg1;
				return result || element instanceof CopyableThreadContextElement;
			}
		}
	}
}
