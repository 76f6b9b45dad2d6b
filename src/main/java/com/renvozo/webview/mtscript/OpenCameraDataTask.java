package com.renvozo.webview.mtscript;

import android.os.AsyncTask;

import com.renvozo.webview.core.CommonWebView;

/**
 * After openCamera's capture: scales the photo to the size the page asked for and hands it to the
 * page (the _getCameraData_ event and the handler's reply).
 */
public final class OpenCameraDataTask extends AsyncTask<Void, Void, String[]> {
    private final CommonWebView webView;

    public OpenCameraDataTask(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        return JsScriptUtils.buildCameraDataScripts(MTCommandOpenCameraScript.previewWidth,
                MTCommandOpenCameraScript.previewHeight, MTCommandOpenCameraScript.handlerCode,
                MTCommandOpenCameraScript.photoPath);
    }

    @Override
    protected void onPostExecute(String[] scripts) {
        if (webView != null) {
            for (String script : scripts) {
                webView.loadUrl(script);
            }
        }
    }
}
