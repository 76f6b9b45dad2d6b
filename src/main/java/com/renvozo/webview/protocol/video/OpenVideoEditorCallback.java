/*
 * Casts both arguments of an editor result to Intent and forwards them, with the stored protocol
 * and activity, to the static onEditorResult, whose result is returned as is.
 */
package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.content.Intent;

import kotlin.jvm.functions.Function2;

public final class OpenVideoEditorCallback implements Function2 {
    public final OpenVideoEditorProtocol openVideoEditorProtocol;
    public final Activity activity;

    public OpenVideoEditorCallback(OpenVideoEditorProtocol openVideoEditorProtocol, Activity activity) {
        this.openVideoEditorProtocol = openVideoEditorProtocol;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object intent, Object resultIntent) {
        OpenVideoEditorProtocol protocol = openVideoEditorProtocol;
        Activity act = activity;
        // A non-Intent argument throws ClassCastException. A null argument passes through.
        Intent requestIntent = (Intent) intent;
        Intent result = (Intent) resultIntent;
        return OpenVideoEditorProtocol$openVideoEditor$1.onEditorResult(protocol, act, requestIntent, result);
    }
}
