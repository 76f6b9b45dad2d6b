package androidx.compose.runtime;

import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.intl.LocaleList;

import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function3;

/**
 * Selector 0 needs captured as a Function6 and arg0 as Object[]. Otherwise captured must be a
 * LocaleList and arg0 a String.
 */
public final class StringArrayDispatcher implements Function3 {
	public final int selector;
	public final Object captured;

	public StringArrayDispatcher(Object arg0, int selector) {
		this.selector = selector;
		this.captured = arg0;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1, Object arg2) {
		switch (this.selector) {
			case 0:
				return MovableContentKt.n((Function6) this.captured, (Object[]) arg0, (Composer) arg1, (Integer) arg2);
			default:
				return AnnotatedStringKt.c((LocaleList) this.captured, (String) arg0, (Integer) arg1, (Integer) arg2);
		}
	}
}
