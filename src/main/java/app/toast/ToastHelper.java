/*
 * Shows toasts on the main thread, posting through a Handler on the main Looper when called from
 * another thread, and drops a repeat of the last message while it would still be on screen. The
 * static fields hold the one toast currently tracked plus the text and time used for that repeat
 * check, so each new toast cancels the previous one.
 */
package app.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import app.AppContextHolder;

import java.lang.ref.WeakReference;

public final class ToastHelper {
    public static WeakReference<Context> contextRef;
    public static ToastWrapper currentToast;
    public static String lastMessage = "";
    public static long lastShowTime;

    public static void showToast(Context context, String message) {
        if (context != null) {
            // Null contexts and activities that are finishing or destroyed are skipped; anything
            // else shows the message centred.
            if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())) {
                initContext(context.getApplicationContext());
                showOnMainThread(message, true);
            }
        }
    }

    public static void initContext(Context context) {
        // The stored reference is replaced only when it is null or its referent has been
        // collected, so later calls with other contexts keep the first one.
        if (contextRef != null && contextRef.get() != null) {
            return;
        }
        contextRef = new WeakReference<>(context);
    }

    public static void showOnMainThread(String message, boolean isCentered) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            show(message, isCentered);
        } else {
            new Handler(Looper.getMainLooper()).post(isCentered ? new ToastRunnable(true, message) : new ToastRunnable(false, message));
        }
    }

    /** Shows the string resource at the default position, from any thread. */
    public static void show(int resId) {
        show(AppContextHolder.instance.getString(resId));
    }

    /** Shows the message at the default position, from any thread. */
    public static void show(String message) {
        showOnMainThread(message, false);
    }

    public static void show(String message, boolean isCentered) {
        if (message != null) {
            if (currentToast != null) {
                int duration = currentToast.getDuration();
                long length = System.currentTimeMillis();
                // the same message is not shown again while the previous toast is still visible
                int minInterval = (duration == 0 ? 2000 : 3500);
                if (message.equals(lastMessage) && length - lastShowTime < ((long) minInterval)) {
                    return;
                }
                // A different message cancels the visible toast at once.
                currentToast.cancel();
            }
            lastShowTime = System.currentTimeMillis();
            lastMessage = message;
            if (isCentered) {
                AppContextHolder context = AppContextHolder.instance;
                Toast toast = Toast.makeText(context, message, ToastWrapper.ZERO);
                currentToast = new ToastWrapper(context, toast);
                // Centred with no offset.
                currentToast.setGravity(Gravity.CENTER, 0, 0);
                currentToast.show();
            } else {
                AppContextHolder context = AppContextHolder.instance;
                currentToast = new ToastWrapper(context, Toast.makeText(context, message, ToastWrapper.ZERO));
                currentToast.show();
            }
        }
    }
}
