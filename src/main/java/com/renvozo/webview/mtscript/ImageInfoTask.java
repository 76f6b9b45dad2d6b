package com.renvozo.webview.mtscript;

import android.net.Uri;
import android.os.AsyncTask;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.WebH5ModularUtils;

/**
 * After openPhotoLibrary's pick: scales the chosen image to the size the page asked for and hands
 * it to the page (the _getCameraData_ event and the handler's reply).
 */
public final class ImageInfoTask extends AsyncTask<Void, Void, String[]> {
    private final CommonWebView webView;
    private final Uri uri;

    public ImageInfoTask(CommonWebView webView, Uri uri) {
        this.webView = webView;
        this.uri = uri;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        String path = WebH5ModularUtils.getRealPathFromUri(webView.getActivity(), uri);
        if (path == null) {
            return new String[0];
        }
        return JsScriptUtils.buildCameraDataScripts(MTCommandOpenAlbumScript.albumWidth,
                MTCommandOpenAlbumScript.albumHeight, MTCommandOpenAlbumScript.albumHandlerCode, path);
    }

    @Override
    protected void onPostExecute(String[] scripts) {
        for (String script : scripts) {
            webView.loadUrl(script);
        }
    }
}
