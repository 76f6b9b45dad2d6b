/*
 * Routes a three-argument call to one of two static functions chosen by selector, passing the
 * captured object first and casting the call's three arguments to the types that function takes.
 */
package androidx.compose.runtime;

import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.intl.LocaleList;

import kotlin.Pair;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function3;

/**
 * captured is a Function4 for selector 0 and a LocaleList otherwise. A mismatch throws
 * ClassCastException on invoke.
 */
public final class AnnotatedStringDispatcher implements Function3 {
	/**
	 * 0 picks MovableContentKt.k; every other value, negative ones included, falls to
	 * AnnotatedStringKt.a.
	 */
	public final int selector;
	public final Object captured;

	public AnnotatedStringDispatcher(Object arg0, int selector) {
		this.selector = selector;
		this.captured = arg0;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1, Object arg2) {
		switch (this.selector) {
			case 0:
				return MovableContentKt.k((Function4) this.captured, (Pair) arg0, (Composer) arg1, (Integer) arg2);
			default:
				return AnnotatedStringKt.a((LocaleList) this.captured, (String) arg0, (Integer) arg1, (Integer) arg2);
		}
	}
}
