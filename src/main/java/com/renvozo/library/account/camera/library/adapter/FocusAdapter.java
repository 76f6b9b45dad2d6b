package com.renvozo.library.account.camera.library.adapter;

import com.renvozo.library.account.camera.library.MTCamera;

/** Which focus modes the camera offers for each facing, on top of what the device reports: all of them. */
public final class FocusAdapter {

    private FocusAdapter() {
    }

    public static boolean isFrontFocusSupport(MTCamera.FocusMode focusMode) {
        return true;
    }

    public static boolean isBackFocusSupport(MTCamera.FocusMode focusMode) {
        return true;
    }
}
