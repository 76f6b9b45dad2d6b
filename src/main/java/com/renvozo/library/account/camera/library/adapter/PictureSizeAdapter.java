package com.renvozo.library.account.camera.library.adapter;

import com.renvozo.library.account.camera.library.MTCamera;

/** Which picture sizes the camera offers, on top of what the device reports: every size with both sides set. */
public final class PictureSizeAdapter {

    private PictureSizeAdapter() {
    }

    public static boolean isPictureSizeSupport(MTCamera.PictureSize pictureSize) {
        return pictureSize != null && pictureSize.width > 0 && pictureSize.height > 0;
    }
}
