/*
 * Ties clipboard recognition to window focus: gaining focus requests a detection from the
 * coordinator, while losing it may cancel the controller.
 */
package com.renvozo.belrovio.business.clipboard;

import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final ClipboardRecognitionCoordinator coordinator;
    public final ClipboardRecognitionState controller;

    public WindowFocusListener(ClipboardRecognitionCoordinator coordinator, ClipboardRecognitionState controller) {
        this.coordinator = coordinator;
        this.controller = controller;
    }

    @Override
    public final void onWindowFocusChanged(final boolean b) {
        if (b) {
            this.coordinator.requestDetection();
            return;
        }
        // On focus loss an active controller is left running; only an inactive one is cancelled.
        if (!this.controller.isActive()) {
            this.controller.cancel();
        }
    }
}
