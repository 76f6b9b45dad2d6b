/*
 * Dialog whose cancel, dismiss, key and show listeners are held only through weak references, so
 * the dialog alone does not keep a listener reachable. Each setter wraps the given listener in a
 * small forwarding class and hands the wrapper to Dialog. Once the listener has been collected,
 * the wrapper does nothing, or for keys reports the event as unhandled.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.ref.WeakReference;

public final class SecureDialog extends Dialog {

    /**
     * Forwards onCancel while the wrapped listener is still reachable; after collection,
     * cancelling goes on with no callback.
     */
    public static final class WeakCancelListener implements OnCancelListener {
        public final WeakReference<OnCancelListener> listenerRef;

        /**
         * The caller must keep its own strong reference, or a listener created inline, such as an
         * anonymous class, may be collected and stop firing.
         */
        public WeakCancelListener(OnCancelListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onCancel(dialogInterface);
            }
        }
    }

    public static final class WeakDismissListener implements OnDismissListener {
        public final WeakReference<OnDismissListener> listenerRef;

        public WeakDismissListener(OnDismissListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onDismiss(dialogInterface);
            }
        }
    }

    public static final class WeakKeyListener implements OnKeyListener {
        public final WeakReference<OnKeyListener> listenerRef;

        public WeakKeyListener(OnKeyListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // Read once into a local, so the null check and the call see the same object.
            OnKeyListener listener = this.listenerRef.get();
            if (listener != null) {
                return listener.onKey(dialogInterface, keyCode, event);
            }
            // false marks the key as not consumed, so Dialog's own key handling still runs.
            return false;
        }
    }

    public static final class WeakShowListener implements OnShowListener {
        public final WeakReference<OnShowListener> listenerRef;

        public WeakShowListener(OnShowListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final void onShow(DialogInterface dialogInterface) {
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onShow(dialogInterface);
            }
        }
    }

    public SecureDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A null listener is wrapped as well; its wrapper finds no referent and forwards nothing.
     */
    @Override
    public final void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(new WeakCancelListener(listener));
    }

    @Override
    public final void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(new WeakDismissListener(listener));
    }

    @Override
    public final void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(new WeakKeyListener(listener));
    }

    @Override
    public final void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(new WeakShowListener(listener));
    }
}
