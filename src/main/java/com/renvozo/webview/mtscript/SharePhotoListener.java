/*
 * Share callback object that only holds the MTCommandSharePhotoScript it was built from;
 * SharePhotoRunnable passes one to onWebViewSharePhoto.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.listener.CommandScriptListener;

public final class SharePhotoListener implements CommandScriptListener.ShareListener {
    public final MTCommandSharePhotoScript script;
    
    public SharePhotoListener(MTCommandSharePhotoScript mTCommandSharePhotoScript) {
        this.script = mTCommandSharePhotoScript;
    }
}
