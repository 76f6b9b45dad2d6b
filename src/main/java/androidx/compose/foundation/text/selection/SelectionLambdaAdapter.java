/*
 * Routes one three-argument callback to one of four actions picked by kind: a SelectionManager
 * composable, a MovableContent invocation, a follow-action handler fed a Throwable, or the mutex
 * branch. The target is stored untyped and cast at invoke time to whatever its kind expects. The
 * second constructor fixes kind at 3, so objects built that way always take the mutex branch.
 */
package androidx.compose.foundation.text.selection;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MovableContent;
import androidx.compose.runtime.MovableContentKt;
import androidx.compose.ui.Modifier;

import com.renvozo.belrovio.business.community.navigation.FollowActionHandler;

import kotlin.Unit;

import kotlinx.coroutines.sync.MutexImpl;

import kotlin.jvm.functions.Function3;

public final class SelectionLambdaAdapter implements Function3 {
    public final int kind;
    public final Object target;

    public SelectionLambdaAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (this.kind) {
            case 0:
                return SelectionManager_androidKt.d(
                        (SelectionManager) this.target,
                        (Modifier)first,
                        (Composer)second,
                        ((Integer)third).intValue());
            case 1:
                // The first argument goes through uncast as the movable content's parameter; only
                // the composer and the int are typed.
                return MovableContentKt.g(
                        (MovableContent) this.target,
                        first,
                        (Composer) second,
                        ((Integer) third).intValue());
            // Only the first argument is read here; the other two are ignored, and Unit is
            // returned as the callback result.
            case 2:
                ((FollowActionHandler) this.target).invoke((Throwable)first);
                return Unit.INSTANCE;
            default:
                {
                    // Any kind other than 0, 1 or 2 reaches this branch, so a target that is not a
                    // MutexImpl fails with ClassCastException.
                    MutexImpl mutex = (MutexImpl) this.target;
                    // Clear the owner and release the lock
                    MutexImpl.h.set(mutex, null);
                    mutex.d(null);
                    return Unit.INSTANCE;
                }
        }
    }

    public SelectionLambdaAdapter(MutexImpl mutex, MutexImpl.CancellableContinuationWithOwner continuation) {
        this.kind = 3;
        this.target = mutex;
    }
}
