/*
 * Routes a three-argument call by selector: 0 hands a Triple to MovableContentKt.f with the
 * captured Function5, and any other value releases the captured semaphore.
 */
package androidx.compose.runtime;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function3;

/**
 * Selector 0 needs a Function5 as captured; any other value needs the semaphore.
 */
public final class TripleDispatcher implements Function3 {
	public final int selector;
	public final Object captured;

	public TripleDispatcher(Object arg0, int selector) {
		this.selector = selector;
		this.captured = arg0;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1, Object arg2) {
		switch (this.selector) {
			case 0:
				return MovableContentKt.f((Function5) this.captured, (Triple) arg0, (Composer) arg1, (Integer) arg2);
			default: {
				// All three arguments are cast before release, so a wrongly typed one throws
				// ClassCastException and the permit stays held; apart from that their values are
				// ignored.
				SemaphoreAndMutexImpl semaphore = (SemaphoreAndMutexImpl) this.captured;
				Throwable throwable = (Throwable) arg0;
				Unit unit = (Unit) arg1;
				CoroutineContext context = (CoroutineContext) arg2;
				semaphore.release();
				return Unit.INSTANCE;
			}
		}
	}
}
