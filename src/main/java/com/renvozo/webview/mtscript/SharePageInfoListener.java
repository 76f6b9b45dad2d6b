/*
 * Share callback object holding the SharePageInfoHandler it was created for. It adds no behaviour
 * of its own beyond keeping that reference.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.listener.CommandScriptListener;

public final class SharePageInfoListener implements CommandScriptListener.ShareListener {
    public final MTCommandSharePageInfoScript.SharePageInfoHandler script;

    public SharePageInfoListener(MTCommandSharePageInfoScript.SharePageInfoHandler sharePageInfoHandler) {
        this.script = sharePageInfoHandler;
    }
}
