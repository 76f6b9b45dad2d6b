/*
 * Handles a tap in the image chooser dialog. The tapped view's id picks camera, gallery or cancel,
 * each routed through the stored protocol, activity and web view, and the dialog is closed after
 * any tap.
 */
package com.renvozo.webview.protocol;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.MediaChooserFragment;

public final class ChooseImageClickListener implements View.OnClickListener {
    public final ChooseImageProtocol chooseImageProtocol;
    public final FragmentActivity fragmentManager;
    public final CommonWebView webView;
    public final MediaChooserFragment dialog;

    public ChooseImageClickListener(
            ChooseImageProtocol chooseImageProtocol, FragmentActivity fragmentManager, CommonWebView webView, MediaChooserFragment dialog) {
        this.chooseImageProtocol = chooseImageProtocol;
        this.fragmentManager = fragmentManager;
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ChooseImageProtocol protocol = chooseImageProtocol;
        FragmentActivity fm = fragmentManager;
        CommonWebView wv = webView;
        int id = view.getId();
        // An id that matches none of the three branches does nothing except close the dialog
        // below.
        if (id == R.id.tv_camera) {
            // Static helper that takes the protocol as its first argument, like launchAlbum below.
            ChooseImageProtocol.launchCamera(protocol, fm, wv);
        } else if (id == R.id.tv_gallery) {
            ChooseImageProtocol.launchAlbum(protocol, fm, wv);
        } else if (id == R.id.tv_cancel) {
            // Cancel still answers the protocol, with a null result, so the request does not stay
            // open.
            protocol.sendResult(null);
        }
        // Runs for every id. The state-loss variant does not throw if the activity state has
        // already been saved.
        dialog.dismissAllowingStateLoss();
    }
}
