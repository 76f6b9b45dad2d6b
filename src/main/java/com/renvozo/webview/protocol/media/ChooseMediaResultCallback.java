/*
 * Receives a chooser's outcome as either an intent to launch or a list of picked URIs. With an
 * intent, it is hosted in an ActivityResultFragment attached to the activity, with the protocol as
 * receiver. Otherwise the URIs are packed, in list order, into the ClipData of a new Intent, and
 * that Intent goes straight to the protocol's onResult with code -1.
 */
package com.renvozo.webview.protocol.media;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.fragment.ActivityResultFragment;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class ChooseMediaResultCallback implements Function2<Intent, List<Uri>, Unit> {
    public final ChooseMediaProtocol chooseMediaProtocol;
    public final FragmentActivity fragmentManager;

    public ChooseMediaResultCallback(ChooseMediaProtocol chooseMediaProtocol, FragmentActivity fragmentManager) {
        this.chooseMediaProtocol = chooseMediaProtocol;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final Unit invoke(Intent intentObj, List<Uri> uriList) {
        ChooseMediaProtocol protocol = chooseMediaProtocol;
        if (intentObj != null) {
            // The intent takes priority: when it is non-null, the URI list is ignored.
            ActivityResultFragment fragment = new ActivityResultFragment(intentObj, protocol);
            fragment.addToActivity(this.fragmentManager);
        } else {
            // No intent to launch: hand the picked URIs back as ClipData
            Intent resultIntent = new Intent();
            // Stays null for a null or empty list, so the result Intent then carries no clip data.
            ClipData clipData = null;
            if (uriList != null) {
                int index = 0;
                for (Uri uri : uriList) {
                    int nextIndex = index + 1;
                    // index overflow guard
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    if (index == 0) {
                        ClipData.Item item = new ClipData.Item(uri);
                        clipData = new ClipData("", new String[]{"video/*"}, item);
                    } else if (clipData != null) {
                        ClipData.Item nextItem = new ClipData.Item(uri);
                        clipData.addItem(nextItem);
                    }
                    index = nextIndex;
                }
            }
            resultIntent.setClipData(clipData);
            protocol.onResult(resultIntent, -1);
        }
        return Unit.INSTANCE;
    }
}
