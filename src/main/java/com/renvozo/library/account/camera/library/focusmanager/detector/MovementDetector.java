package com.renvozo.library.account.camera.library.focusmanager.detector;

/** Tells whether the phone is moving; the focus manager listens to hold off focusing meanwhile. */
public final class MovementDetector {

    private MovementDetector() {
    }

    public interface MovementDetectorListener {
        void onPhoneMove();

        void onPhoneStationary();
    }
}
