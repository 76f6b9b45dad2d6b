/*
 * Handler that shows toast text from messages on its looper, reusing the single Toast kept in
 * ToastManager.toast. A message's what is used as the duration and its obj is shown through
 * toString, so obj must not be null.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import app.pay.net.ToastManager;

public final class ToastHandler extends Handler {
    public final Context context;

    public ToastHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public final void handleMessage(Message message) {
        // The shared toast is created with empty text the first time it is needed; each later
        // message only sets its duration and text and shows it again.
        if (ToastManager.toast == null) {
            ToastManager.toast = Toast.makeText(this.context, "", Toast.LENGTH_LONG);
        }
        ToastManager.toast.setDuration(message.what);
        ToastManager.toast.setText(message.obj.toString());
        ToastManager.toast.show();
    }
}
