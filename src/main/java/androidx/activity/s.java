/*
 * Wraps one of two actions as a Runnable. Kind 0 runs the holder's pending runnable at most once,
 * and any other kind hands the IOFrameMonitor to the frame callback's handleFrame.
 */
package androidx.activity;

import com.renvozo.library.appcia.io.IOFrameMonitor;
import com.renvozo.library.appcia.io.IOFrameMonitor$callback$1;

// Runs one of several actions on the stored target, selected by the kind index.
public final class s implements Runnable {
    public final int a;
    public final Object b;

    public s(Object obj, int kind) {
        this.a = kind;
        this.b = obj;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                q.e_2 holder = (q.e_2) this.b;
                Runnable runnable = holder.b;
                if (runnable != null) {
                    runnable.run();
                    // The field is cleared only after the runnable returns, so a later run does
                    // nothing. If the runnable throws, the field stays set and the next run tries
                    // it again.
                    holder.b = null;
                    return;
                }
                return;
            default:
                IOFrameMonitor$callback$1.handleFrame((IOFrameMonitor) this.b);
                return;
        }
    }
}
