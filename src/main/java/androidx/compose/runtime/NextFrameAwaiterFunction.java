/*
 * Casts its single argument to a NextFrameEndAwaiter and returns NextFrameEndCallbackQueue.b
 * applied to it.
 */
package androidx.compose.runtime;

import kotlin.jvm.functions.Function1;

public final class NextFrameAwaiterFunction implements Function1 {
	@Override
	public final Object invoke(Object arg0) {
		return NextFrameEndCallbackQueue.b((NextFrameEndCallbackQueue.NextFrameEndAwaiter) arg0);
	}
}
