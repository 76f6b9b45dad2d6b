/*
 * Listener for a permission dialog that resumes a photo share by handing the stored model back to
 * the script.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;

import java.util.List;

public final class SharePhotoPermissionCallback implements RequestPermissionDialogFragment.OnPermissionResultListener {
    public final MTCommandSharePhotoScript script;
    public final MTCommandSharePhotoScript.Model model;
    
    public SharePhotoPermissionCallback(MTCommandSharePhotoScript sharePhotoCallback,
            MTCommandSharePhotoScript.Model model) {
        this.script = sharePhotoCallback;
        this.model = model;
    }

    @Override
    public final void onRequestPermissionsResult(List list, int[] iArr) {
        MTCommandSharePhotoScript.Model model = this.model;
        // The granted list and the result codes are ignored, so handleModel runs even when
        // permission was refused.
        script.handleModel(model);
    }
}
