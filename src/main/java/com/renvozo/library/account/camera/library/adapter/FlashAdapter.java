package com.renvozo.library.account.camera.library.adapter;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * Which flash modes the camera offers for each facing, on top of what the device reports. With
 * "only the maker's phones support front flash" set, the front camera keeps only OFF here, as this
 * build knows no maker's phone.
 */
public final class FlashAdapter {

    private static volatile boolean sOnlyMakerSupportFrontFlash;

    private FlashAdapter() {
    }

    public static void setOnlyMeituSupportFrontFlash(boolean onlyMaker) {
        sOnlyMakerSupportFrontFlash = onlyMaker;
    }

    public static boolean isFrontFlashSupport(MTCamera.FlashMode flashMode) {
        return !sOnlyMakerSupportFrontFlash || flashMode == MTCamera.FlashMode.OFF;
    }

    public static boolean isBackFlashSupport(MTCamera.FlashMode flashMode) {
        return true;
    }
}
