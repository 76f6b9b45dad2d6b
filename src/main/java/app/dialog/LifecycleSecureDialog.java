/*
 * Dialog that refuses to show or close while its activity is finishing or destroyed, and ties
 * itself to that activity's lifecycle. On an AppCompatActivity, show registers the dialog as a
 * lifecycle observer. Dismiss, cancel and the ON_DESTROY callback remove it again, and ON_DESTROY
 * also closes a dialog that is still showing. Every path catches Throwable and logs it rather than
 * letting it escape.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.logging.MtssLog;

public class LifecycleSecureDialog extends Dialog implements LifecycleObserver {
    /**
     * Kept as given and cast to Activity in every method, so a non-Activity context makes the cast
     * throw and the call only logs the error.
     */
    public final Context context;

    public LifecycleSecureDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        try {
            if (isShowing()) {
                // super.dismiss is called directly because this class's dismiss does nothing once
                // the activity is finishing or destroyed, which is the state at ON_DESTROY.
                super.dismiss();
            }
            Activity activity = (Activity) this.context;
            if (activity instanceof AppCompatActivity) {
                ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
            }
        } catch (Throwable e) {
            MtssLog.error("CommonSecureDialog", e, e.toString());
        }
    }

    @Override
    public void show() {
        Throwable th;
        try {
            Activity activity = (Activity) this.context;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                MtssLog.log(Log.WARN, "CommonSecureDialog", null, "show is invalid, activity is abnormal");
            } else if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()) {
                MtssLog.log(Log.WARN, "CommonSecureDialog", null, "show is invalid, no in UI thread");
            } else {
                // The observer is added before showing, so ON_DESTROY can still close the dialog
                // if the activity dies while it is visible.
                if (activity instanceof AppCompatActivity) {
                    ((AppCompatActivity) activity).getLifecycle().addObserver(this);
                }
                super.show();
            }
        } catch (Throwable e) {
            th = e;
            MtssLog.error("CommonSecureDialog", th, th.toString());
        }
    }

    @Override
    public void dismiss() {
        Throwable th;
        try {
            Activity activity = (Activity) this.context;
            // While the activity is finishing or destroyed nothing happens here, and the observer
            // stays registered until ON_DESTROY removes it.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (isShowing()) {
                    super.dismiss();
                }
                if (activity instanceof AppCompatActivity) {
                    ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
                }
            }
        } catch (Throwable e) {
            th = e;
            MtssLog.error("CommonSecureDialog", th, th.toString());
        }
    }

    @Override
    public void cancel() {
        Throwable th;
        try {
            Activity activity = (Activity) this.context;
            // Same guard as dismiss, but super.cancel is used so Dialog's cancel path runs instead
            // of a plain dismiss.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (isShowing()) {
                    super.cancel();
                }
                if (activity instanceof AppCompatActivity) {
                    ((AppCompatActivity) activity).getLifecycle().removeObserver(this);
                }
            }
        } catch (Throwable e) {
            th = e;
            MtssLog.error("CommonSecureDialog", th, th.toString());
        }
    }
}
