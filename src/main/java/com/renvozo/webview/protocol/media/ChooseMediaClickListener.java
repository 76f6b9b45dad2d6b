/*
 * Handles a tap in the media chooser dialog. The view id picks camera, gallery or cancel, and the
 * choice is passed to the protocol together with the stored chooser params. The dialog is then
 * closed whatever was tapped.
 */
package com.renvozo.webview.protocol.media;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.MediaChooserFragment;

public final class ChooseMediaClickListener implements View.OnClickListener {
    public final ChooseMediaProtocol chooseMediaProtocol;
    public final Activity activity;
    public final CommonWebView webView;
    public final ChooseMediaProtocol.MediaChooserParams chooserParams;
    public final MediaChooserFragment dialog;

    public ChooseMediaClickListener(
            ChooseMediaProtocol chooseMediaProtocol, Activity activity, CommonWebView webView, ChooseMediaProtocol.MediaChooserParams chooserParams, MediaChooserFragment dialog) {
        this.chooseMediaProtocol = chooseMediaProtocol;
        this.activity = activity;
        this.webView = webView;
        this.chooserParams = chooserParams;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ChooseMediaProtocol protocol = chooseMediaProtocol;
        Activity act = activity;
        CommonWebView wv = webView;
        ChooseMediaProtocol.MediaChooserParams params = chooserParams;
        int id = view.getId();
        if (id == R.id.tv_camera) {
            // The stored Activity is cast to FragmentActivity here and for the gallery, so it must
            // be one or a ClassCastException is thrown.
            protocol.chooseFromCamera((FragmentActivity) act, wv, params);
        } else if (id == R.id.tv_gallery) {
            protocol.chooseFromAlbum((FragmentActivity) act, wv, params);
        } else if (id == R.id.tv_cancel) {
            // Cancel reports a null intent with code 0 to the same result method the result
            // callback uses.
            protocol.onResult(null, 0);
        }
        // Closing happens for every id, including ids none of the branches match.
        dialog.dismissAllowingStateLoss();
    }
}
