/*
 * Receives the image-base64 parameters, casts them to the script's Model, and runs a
 * CloudDiskLoginRunnable built from the owning script and that model through
 * KotlinKtx.executeRunnable.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.library.account.activity.clouddisk.CloudDiskLoginRunnable;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.UnProguard;

public final class ImageBase64Callback extends BaseCommandScript.JsonParamCallback {

    private final MTCommandImageBase64GetScript script;

    public ImageBase64Callback(MTCommandImageBase64GetScript script) {
        script.super(MTCommandImageBase64GetScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        final MTCommandImageBase64GetScript.Model model = (MTCommandImageBase64GetScript.Model) data;

        // Unlike the draw-image callback, this passes the script itself to the runnable, not the
        // callback.
        KotlinKtx.executeRunnable(new CloudDiskLoginRunnable(1,this.script,model));
    }
}
