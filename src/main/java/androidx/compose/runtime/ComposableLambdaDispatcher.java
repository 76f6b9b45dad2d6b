/*
 * Routes a composable three-argument call by selector: 0 forwards the captured Function4 to
 * MovableContentKt.a, and any other value renders a navigation entry. That branch checks whether
 * the entry changed to decide on skipping, remembers one predicate per entry, and scans the
 * captured list state with it to choose a lifecycle state. It then provides a lifecycle owner in
 * that state around the entry's content.
 */
package androidx.compose.runtime;

import androidx.compose.material3.EntryPredicate;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;
import androidx.lifecycle.compose.RememberLifecycleOwnerKt;
import androidx.navigation3.runtime.NavEntry;

import com.renvozo.belrovio.business.creation.decompose.DecomposeComposeLambda;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function2;

public final class ComposableLambdaDispatcher implements Function3 {
	public final int selector;
	public final Object captured;

	public ComposableLambdaDispatcher(Object arg0, int selector) {
		this.selector = selector;
		this.captured = arg0;
	}

	@Override
	public final Object invoke(Object arg0, Object arg1, Object arg2) {
		switch (this.selector) {
			case 0:
				return MovableContentKt.a((Function4) this.captured, (Pair) arg0, (Composer) arg1, (Integer) arg2);
			default: {
				State listState = (State) this.captured;
				NavEntry entry = (NavEntry) arg0;
				Composer composer = (Composer) arg1;
				// Bits 1 and 2 describe the entry; when both are 0 its status is unknown, so the
				// composer is asked and 4 (changed) or 2 (same) is set. Example: 0 with an
				// unchanged entry becomes 2.
				int changedFlags = ((Integer) arg2).intValue();
				if ((changedFlags & 6) == 0) {
					changedFlags |= composer.changed(entry) ? 4 : 2;
				}

				// Skipping is allowed only when the masked bits equal 18, that is entry marked
				// same, bit 16 set and bit 0 clear; the 2 from the example masks to 2, not 18, so
				// the body runs.
				if (composer.shouldExecute((changedFlags & 19) != 18, changedFlags & 1)) {
					if (ComposerKt.isTraceInProgress()) {
						ComposerKt.traceEventStart(1077673004, changedFlags, -1, "androidx.navigation3.scene.rememberBackStackAwareLifecycleNavEntryDecorator.<anonymous> (BackStackAwareLifecycleNavEntryDecorator.kt:43)");
					}

					List value = (List) listState.getValue();
					// The predicate is rebuilt when the entry is marked changed or the slot is
					// still empty, so a changed entry gets a fresh predicate instead of the one
					// built for the previous entry.
					boolean needsRemember = (changedFlags & 14) == 4;
					Object remembered = composer.rememberedValue();
					if (needsRemember || remembered == Composer.Companion.getEmpty()) {
						remembered = new EntryPredicate(entry, 3);
						composer.updateRememberedValue(remembered);
					}

					Function1 predicate = (Function1) remembered;
					Lifecycle.State state;
					// RESUMED when the predicate matches any item of the list, otherwise CREATED
					findState:
					{
						if (value instanceof RandomAccess) {
							int size = ((Collection) value).size();
							for (int i = 0; i < size; ++i) {
								if (((Boolean) predicate.invoke(value.get(i))).booleanValue()) {
									state = Lifecycle.State.RESUMED;
									break findState;
								}
							}
						} else {
							Iterable iterable = (Iterable) value;
							// A collection known to be empty skips creating the iterator; an empty
							// list in either branch ends as CREATED.
							if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
								Iterator iterator = iterable.iterator();
								while (iterator.hasNext()) {
									if (((Boolean) predicate.invoke(iterator.next())).booleanValue()) {
										state = Lifecycle.State.RESUMED;
										break findState;
									}
								}
							}
						}

						state = Lifecycle.State.CREATED;
					}

					LifecycleOwner owner = RememberLifecycleOwnerKt.rememberLifecycleOwner(state, null, composer, 0, 2);
					CompositionLocalKt.CompositionLocalProvider(LocalLifecycleOwnerKt.getLocalLifecycleOwner().provides(owner), (Function2) ComposableLambdaKt.rememberComposableLambda(-1713684244, true, new DecomposeComposeLambda(entry, 2), composer, 54), composer, ProvidedValue.$stable | 48);
					if (ComposerKt.isTraceInProgress()) {
						ComposerKt.traceEventEnd();
					}
				} else {
					// Leaves the group's earlier output in place without rerunning the body.
					composer.skipToGroupEnd();
				}

				return Unit.INSTANCE;
			}
		}
	}
}
