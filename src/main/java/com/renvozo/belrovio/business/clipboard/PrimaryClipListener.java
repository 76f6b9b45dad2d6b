/*
 * Turns every primary clip change reported by the clipboard manager into a detection request on
 * the coordinator, passing no clip data along.
 */
package com.renvozo.belrovio.business.clipboard;

import android.content.ClipboardManager;

public final class PrimaryClipListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final ClipboardRecognitionCoordinator coordinator;

    public PrimaryClipListener(ClipboardRecognitionCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    @Override
    public final void onPrimaryClipChanged() {
        this.coordinator.requestDetection();
    }
}
