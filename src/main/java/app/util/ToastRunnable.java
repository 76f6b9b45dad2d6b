/*
 * Runnable that replaces ToastManager.toast with a new empty, long-duration Toast for the given
 * context. ToastHandler then reuses that instance instead of creating its own.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import app.pay.net.ToastManager;

public final class ToastRunnable implements Runnable {
    public final Context context;

    public ToastRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ToastManager.toast = Toast.makeText(this.context, "", Toast.LENGTH_LONG);
    }
}
