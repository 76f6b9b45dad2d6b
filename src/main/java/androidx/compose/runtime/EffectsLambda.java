/*
 * Adapts a (Composer, flags) call to EffectsKt.a, adding the content and value captured at
 * construction.
 */
package androidx.compose.runtime;

import kotlin.jvm.functions.Function2;

public final class EffectsLambda implements Function2 {
	public final Function2 content;
	public final int value;

	public EffectsLambda(int value, Function2 content) {
		this.content = content;
		this.value = value;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1) {
		Composer composer = (Composer) arg0;
		// A null flags argument throws NullPointerException on unboxing.
		int flags = ((Integer) arg1).intValue();
		return EffectsKt.a(content, this.value, composer, flags);
	}
}
