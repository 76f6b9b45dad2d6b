/*
 * Carries a message and its centring flag to the main thread, where run hands them to
 * ToastHelper.show.
 */
package app.toast;

public final class ToastRunnable implements Runnable {
    public final boolean isCentered;
    public final String message;

    public ToastRunnable(boolean isCentered, String message) {
        this.isCentered = isCentered;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ToastHelper.show(this.message, this.isCentered);
    }
}
