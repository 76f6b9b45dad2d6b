/*
 * Runnable that passes a prepared photo share to the script's CommandScriptListener. It first
 * switches off the loading indicator when the script's loading flag is set, then logs the title,
 * image path and share type.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;

import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.WebViewUtils;

public final class SharePhotoRunnable implements Runnable {
    public final MTCommandSharePhotoScript script;
    public final String imagePath;
    public final int shareType;
    
    public SharePhotoRunnable(MTCommandSharePhotoScript script, String imagePath, int i) {
        this.script = script;
        this.imagePath = imagePath;
        this.shareType = i;
    }

    @Override
    public final void run() {
        MTCommandSharePhotoScript mTCommandSharePhotoScript = script;
        CommandScriptListener listener = mTCommandSharePhotoScript.mCommandScriptListener;
        // Does nothing at all, including no logging, when the script has no listener set.
        if (listener != null) {
            if (mTCommandSharePhotoScript.loading) {
                // The indicator is turned off only when the script's loading flag is set;
                // otherwise the loading state is left untouched.
                listener.onWebViewLoadingStateChanged(mTCommandSharePhotoScript.getActivity(), false);
            }
            StringBuilder builder = new StringBuilder("onWebViewSharePhoto [title]");
            String title = mTCommandSharePhotoScript.title;
            String str = this.imagePath;
            builder.append(title).append(" [img]").append(str).append(" [type]");
            int type = this.shareType;
            WebViewUtils.logDebug("MTScript", builder.append(type).toString());
            Activity activity = mTCommandSharePhotoScript.getActivity();
            // If the Activity has been collected, the share call is skipped, although the loading
            // state was already cleared above.
            if (activity != null) {
                // Passes a new SharePhotoListener that wraps this script along with the title,
                // path and share type.
                mTCommandSharePhotoScript.mCommandScriptListener.onWebViewSharePhoto(activity,
                        mTCommandSharePhotoScript.title, str, type, new SharePhotoListener(mTCommandSharePhotoScript));
            }
        }
    }
}
