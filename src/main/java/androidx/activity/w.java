/*
 * Wraps one of five actions as a Runnable: one each for kinds 0 to 3 and a default for every other
 * index. Each case casts the stored object to the type its action needs.
 */
package androidx.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.renvozo.library.mtsubxml.ui.TalnenixPaymentActivity;
import com.renvozo.library.mtsubxml.ui.LanveBexMixedMemberActivity;

// Runs one of several actions on the stored target, selected by the kind index.
public final class w implements Runnable {
    public final int a;
    public final Object b;

    public w(Object obj, int kind) {
        this.a = kind;
        this.b = obj;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 0:
                ComponentActivity.b((ComponentActivity) this.b);
                return;
            case 1:
                View view = (View) this.b;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 2:
                ProcessLifecycleOwner.a((ProcessLifecycleOwner) this.b);
                return;
            case 3:
                ((TalnenixPaymentActivity) this.b).runPostedTask();
                return;
            default:
                ((LanveBexMixedMemberActivity) this.b).multiTypeAdapter.d();
                return;
        }
    }
}
