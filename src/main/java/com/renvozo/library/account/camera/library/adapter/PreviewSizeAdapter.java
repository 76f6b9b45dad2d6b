package com.renvozo.library.account.camera.library.adapter;

import com.renvozo.library.account.camera.library.MTCamera;

/** Which preview sizes the camera offers, on top of what the device reports: every size with both sides set. */
public final class PreviewSizeAdapter {

    private PreviewSizeAdapter() {
    }

    public static boolean isPreviewSizeSupport(MTCamera.PreviewSize previewSize) {
        return previewSize != null && previewSize.width > 0 && previewSize.height > 0;
    }
}
