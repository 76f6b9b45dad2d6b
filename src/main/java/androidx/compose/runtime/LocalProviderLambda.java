/*
 * Two-argument composable callback whose selector picks between forwarding to CompositionLocalKt.d
 * and drawing CommunitySearchScreenKt.ClearHistoryDialog. first and second are cast differently in
 * each branch, so their types must match the selector or invoke throws ClassCastException.
 */
package androidx.compose.runtime;

import com.renvozo.belrovio.business.search.CommunitySearchScreenKt;

import kotlin.Function;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class LocalProviderLambda implements Function2 {
	public final int selector;
	public final Object first;
	public final Function second;
	public final int data;

	public LocalProviderLambda(Object arg0, Function arg1, int data, int selector) {
		this.selector = selector;
		this.first = arg0;
		this.second = arg1;
		this.data = data;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1) {
		int bits;
		switch (this.selector) {
			case 0: {
				ProvidedValue[] values = (ProvidedValue[]) this.first;
				Function2 content = (Function2) this.second;
				Composer composer = (Composer) arg0;
				bits = ((Integer) arg1).intValue();
				// data goes through unchanged here, alongside the caller's own flags.
				return CompositionLocalKt.d(values, content, this.data, composer, bits);
			}
			default: {
				Function0 firstAction = (Function0) this.first;
				Function0 secondAction = (Function0) this.second;
				Composer composer = (Composer) arg0;
				bits = ((Integer) arg1).intValue();
				// Bit 0 is set on data before updateChangedFlags, and the flags read from arg1 are
				// not passed on.
				CommunitySearchScreenKt.ClearHistoryDialog(firstAction, secondAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.data | 1));
				return Unit.INSTANCE;
			}
		}
	}
}
