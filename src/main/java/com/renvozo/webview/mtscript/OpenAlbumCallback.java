/*
 * Handles the album command's parameters. It stores the requested width, height and the script's
 * handler code in MTCommandOpenAlbumScript's static fields. When an activity is present, it offers
 * the album to the command listener with the model data as JSON. If no listener takes it, it opens
 * the system chooser for any image type.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.webview.R;
import com.renvozo.webview.listener.CommandScriptListener;
import com.renvozo.webview.utils.UnProguard;

public final class OpenAlbumCallback extends BaseCommandScript.JsonParamCallback {
    private final MTCommandOpenAlbumScript script;

    public OpenAlbumCallback(MTCommandOpenAlbumScript script) {
        script.super(MTCommandOpenAlbumScript.Model.class);
        this.script = script;
    }

    @Override
    public final void onReceiveValue(UnProguard data) {
        final MTCommandOpenAlbumScript.Model model = (MTCommandOpenAlbumScript.Model) data;
        // The statics are written before the activity check, so they change even when no picker is
        // shown.
        MTCommandOpenAlbumScript.albumWidth = model.width;
        MTCommandOpenAlbumScript.albumHeight = model.height;
        MTCommandOpenAlbumScript.albumHandlerCode = script.getHandlerCode();

        Activity activity = script.getActivity();
        if (activity != null) {
            CommandScriptListener commandScriptListener = script.mCommandScriptListener;
            // A listener returning true from onOpenAlbum has handled it; a false result or no
            // listener falls back to the system picker.
            if (commandScriptListener == null || !commandScriptListener.onOpenAlbum(activity, script.toJson(model.data))) {
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                getContentIntent.setType("image/*");
                // The chosen image comes back to this activity's onActivityResult under request
                // code 681, so any handler there must match that value.
                activity.startActivityForResult(Intent.createChooser(getContentIntent, activity.getString(R.string.meitu_webview_choose_file)),
                        681);
            }
        }
    }
}
