package androidx.compose.runtime;

import ud.OneArgFunction;

public final class NextFrameAwaiterFunction implements OneArgFunction {
	@Override
	public final Object invoke(Object arg0) {
		// The argument must be a NextFrameEndAwaiter, or the cast throws.
		return NextFrameEndCallbackQueue.b((NextFrameEndCallbackQueue.NextFrameEndAwaiter) arg0);
	}
}
